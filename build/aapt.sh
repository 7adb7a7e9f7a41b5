#!/usr/bin/env bash
# Run by the build from target/: puts the AARs' classes into the class outputs, makes R for the app
# and every AAR with aapt, and tells Robolectric where the resources and the manifest are.
set -e
base=$1
mkdir -p classes test-classes/com/android/tools generated-sources/r
for a in aars/*.aar test-aars/*.aar; do
  rm -rf "${a%.aar}"
  unzip -qo "$a" -d "${a%.aar}"
done
res=()
packages=()
for d in aars/*/; do
  unzip -qo "$d/classes.jar" -d classes
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
done
for d in test-aars/*/; do unzip -qo "$d/classes.jar" -d test-classes; done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
  "$PWD/resources.ap_" "$base/src/main/AndroidManifest.xml" com.welbetra.hamood_alsema \
  > test-classes/com/android/tools/test_config.properties

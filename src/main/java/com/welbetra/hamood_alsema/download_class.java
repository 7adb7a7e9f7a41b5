/*
 * Shows a confirmation dialog naming the song that the host Player has open, and on the positive
 * button copies that song's audio from its content URI into the app's external music folder.
 * onCreateDialog casts the host activity to Player, so the fragment works only when a Player shows
 * it. It reads play_song_name and song_path from the Player when the dialog is built and again
 * when the copy starts. The copy runs inside the click callback, on the main thread, and reports
 * its result with a toast.
 */
package com.welbetra.hamood_alsema;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Asks whether to download the song that its Player is playing, and copies that song's audio into
 * the app's own music folder as "title.mp3".
 */
public class download_class extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A host that is not a Player makes this cast throw ClassCastException.
        final Player player = (Player) getActivity();
        return new AlertDialog.Builder(player)
                .setTitle("تحميل الاغنية")
                .setMessage(player.play_song_name)
                .setPositiveButton("تحميل", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        download_song(player);
                    }
                })
                .setNegativeButton("الغاء", null)
                .create();
    }

    private void download_song(Player player) {
        // The song title becomes the file name, so a song with the same title is overwritten on
        // the next download.
        File song_file = new File(player.getExternalFilesDir(Environment.DIRECTORY_MUSIC),
                player.play_song_name + ".mp3");
        // Try-with-resources closes both streams even when the copy throws part way.
        try (InputStream in = player.getContentResolver().openInputStream(Uri.parse(player.song_path));
             OutputStream out = new FileOutputStream(song_file)) {
            // Copies in 8192-byte chunks and writes only the n bytes each read returned: a
            // 20000-byte track goes as 8192, 8192, then 3616, and read then returns -1.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            Toast.makeText(player, "تم التحميل الى " + song_file.getPath(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            // Removes the partial file so that a failed copy leaves no truncated mp3 behind.
            song_file.delete();
            Toast.makeText(player, "فشل التحميل", Toast.LENGTH_LONG).show();
        }
    }
}

// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): no ad service runs here.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A loaded ad is the request it was loaded with. No ad can be shown here: show() uses the ad up
 * and at once tells the listener that it closed.
 */
public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private AdRequest request;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }

    public boolean isLoaded() {
        return request != null;
    }

    public void show() {
        request = null;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}

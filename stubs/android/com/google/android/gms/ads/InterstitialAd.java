// Plain stand-in for the ad SDK's full-screen ad. No ad network exists here: an ad never loads,
// so isLoaded is false and the screens take their no-ad branch.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.d("Ads", "No ad network: ad unit " + this.adUnitId + " not loaded.");
    }

    public boolean isLoaded() {
        return false;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Shows nothing: no ad is loaded. */
    public void show() {
    }
}

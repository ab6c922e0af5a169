// Stand-in for the AdMob interstitial (the ad service is not rebuilt here): it holds only what
// color_Flashlight calls. No ad ever loads, so isLoaded() stays false and show() is never reached.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
        // Nothing is requested: the listener hears of no load.
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}

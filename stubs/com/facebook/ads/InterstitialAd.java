// Stand-in for the Facebook Audience Network interstitial (the ad service is not rebuilt here):
// it holds only what color_Flashlight calls. No ad ever loads, so isAdLoaded() stays false and
// show() is never reached.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
    }

    public void loadAd() {
        // Nothing is requested: the listener hears of no load.
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}

// Stand-in for the AdMob ad listener (the ad service is not rebuilt here): the callbacks that
// color_Flashlight overrides. The stand-in InterstitialAd never calls them.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}

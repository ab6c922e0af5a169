// Stand-in for the Facebook Audience Network interstitial listener (the ad service is not
// rebuilt here): the callbacks that color_Flashlight implements. The stand-in never calls them.
package com.facebook.ads;

public interface InterstitialAdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}

// Stand-in for the AdMob ad request (the ad service is not rebuilt here): an empty request and
// its Builder, as color_Flashlight builds them.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

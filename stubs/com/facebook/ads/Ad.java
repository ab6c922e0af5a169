// Stand-in for the Facebook Audience Network ad type (the ad service is not rebuilt here): the
// type that color_Flashlight's listener callbacks receive.
package com.facebook.ads;

public interface Ad {
}

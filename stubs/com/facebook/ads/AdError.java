// Stand-in for the Facebook Audience Network error type (the ad service is not rebuilt here):
// the type that color_Flashlight's onError receives. The stand-in never reports one.
package com.facebook.ads;

public class AdError {
}

package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Stand-in for the ad service's initializer (not rebuilt): there is no ad network to set up, so
 * initializing does nothing.
 */
public class MobileAds {

    /**
     * Never calls the listener, unlike the library.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}

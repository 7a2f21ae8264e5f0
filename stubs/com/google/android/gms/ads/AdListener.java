package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's ad listener (not rebuilt).
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}

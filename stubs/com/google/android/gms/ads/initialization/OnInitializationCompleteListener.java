package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the ad service's initialization listener (not rebuilt).
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}

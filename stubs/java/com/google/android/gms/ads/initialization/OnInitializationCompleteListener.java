/*
 * Stand-in for com.google.android.gms.ads.initialization.OnInitializationCompleteListener of
 * Google Mobile Ads 19.x.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}

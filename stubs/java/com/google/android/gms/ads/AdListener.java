/*
 * Stand-in for com.google.android.gms.ads.AdListener of Google Mobile Ads 19.x: the callbacks the
 * app overrides, all empty here.
 */
package com.google.android.gms.ads;

/**
 * Only two callbacks, fewer than the SDK's.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}

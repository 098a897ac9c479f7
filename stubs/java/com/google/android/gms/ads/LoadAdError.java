/*
 * Stand-in for com.google.android.gms.ads.LoadAdError of Google Mobile Ads 19.x: the error a
 * failed load reports. Here every load fails with no fill.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}

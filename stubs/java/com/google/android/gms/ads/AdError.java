/*
 * Stand-in for com.google.android.gms.ads.AdError of Google Mobile Ads 19.x. There is no ad
 * network here; an error only carries its code and message for the logs.
 */
package com.google.android.gms.ads;

/**
 * Has no getters, unlike the SDK's AdError.
 */
public class AdError {

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + "}";
    }
}

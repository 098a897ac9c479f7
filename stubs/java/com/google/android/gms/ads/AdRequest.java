/*
 * Stand-in for com.google.android.gms.ads.AdRequest of Google Mobile Ads 19.x. A request carries
 * nothing; no ad ever loads.
 */
package com.google.android.gms.ads;

public class AdRequest {

    /** The code a load reports when no ad is available, as in the real SDK. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

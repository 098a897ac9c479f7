/*
 * Stand-in for com.google.android.gms.ads.InterstitialAd of Google Mobile Ads 19.x. No ad ever
 * loads: loadAd reports onAdFailedToLoad(ERROR_CODE_NO_FILL) to the listener set at that time,
 * posted on the main looper, and isLoaded() is false. Only a test's own call to setReadyForTest
 * makes an ad ready; show() of a ready ad "runs" it (onAdClosed) and uses it up.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private static boolean readyForTest;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    /** For tests only: while true, every interstitial is loaded, until one is shown. */
    public static void setReadyForTest(boolean ready) {
        readyForTest = ready;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // While ready, loading calls no listener; the SDK would call onAdLoaded.
        if (readyForTest) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return readyForTest;
    }

    public void show() {
        if (readyForTest) {
            readyForTest = false;
            if (adListener != null) {
                // Calls onAdClosed at once, with no onAdOpened first.
                adListener.onAdClosed();
            }
        }
    }
}

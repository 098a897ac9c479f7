/*
 * Stand-in for com.ironsource.mediationsdk.IronSource (IronSource 7.x, the legacy listener API).
 * No ad ever loads: loadInterstitial reports onInterstitialAdLoadFailed to the listener set at
 * that time, posted on the main looper, and isInterstitialReady() is false. No rewarded video
 * ever plays. Only a test's own call to setInterstitialReadyForTest makes an interstitial ready;
 * showInterstitial of a ready one opens, shows and closes it and uses it up.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {

    /** The code a load reports when no ad is available. */
    private static final int NO_FILL = 509;

    public enum AD_UNIT {
        /**
         * The SDK's enum also has INTERSTITIAL, BANNER and OFFERWALL; only this value exists here.
         */
        REWARDED_VIDEO
    }

    private static InterstitialListener interstitialListener;
    private static boolean interstitialReadyForTest;

    /** For tests only: while true, the interstitial is ready, until it is shown. */
    public static void setInterstitialReadyForTest(boolean ready) {
        interstitialReadyForTest = ready;
    }

    /** Serves both call forms, with and without ad units. */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    /** No rewarded video ever plays, so the listener is never called. */
    public static void setRewardedVideoListener(RewardedVideoListener listener) {
    }

    public static void loadInterstitial() {
        // A ready interstitial reports nothing here; the SDK calls onInterstitialAdReady after a
        // successful load.
        if (interstitialReadyForTest) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(NO_FILL, "No ads to show"));
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReadyForTest;
    }

    public static void showInterstitial() {
        if (interstitialListener == null) {
            return;
        }
        if (interstitialReadyForTest) {
            interstitialReadyForTest = false;
            // Called synchronously inside showInterstitial; the SDK calls these later, as the ad
            // plays.
            interstitialListener.onInterstitialAdOpened();
            interstitialListener.onInterstitialAdShowSucceeded();
            interstitialListener.onInterstitialAdClosed();
        } else {
            interstitialListener.onInterstitialAdShowFailed(new IronSourceError(NO_FILL, "No ads to show"));
        }
    }
}

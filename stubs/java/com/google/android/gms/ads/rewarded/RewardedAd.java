/*
 * Stand-in for com.google.android.gms.ads.rewarded.RewardedAd of Google Mobile Ads 19.x. No ad
 * ever loads: loadAd reports onRewardedAdFailedToLoad (no fill), posted on the main looper, and
 * isLoaded() is false. Only a test's own call to setReadyForTest makes an ad ready; show() of a
 * ready ad opens it, grants the reward, closes it and uses it up.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class RewardedAd {

    /**
     * Static, so shared by all instances; the SDK tracks load per RewardedAd.
     */
    private static boolean readyForTest;

    public RewardedAd(Context context, String adUnitId) {
    }

    /** For tests only: while true, every rewarded ad is loaded, until one is shown. */
    public static void setReadyForTest(boolean ready) {
        readyForTest = ready;
    }

    public void loadAd(AdRequest adRequest, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (readyForTest) {
                callback.onRewardedAdLoaded();
            } else {
                callback.onRewardedAdFailedToLoad(
                        new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }

    public boolean isLoaded() {
        return readyForTest;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        if (readyForTest) {
            readyForTest = false;
            // Runs synchronously inside show(); the SDK calls these later, as the ad plays.
            callback.onRewardedAdOpened();
            callback.onUserEarnedReward(new RewardItem());
            callback.onRewardedAdClosed();
        } else {
            callback.onRewardedAdFailedToShow(new AdError(AdRequest.ERROR_CODE_NO_FILL, "The ad is not ready."));
        }
    }
}

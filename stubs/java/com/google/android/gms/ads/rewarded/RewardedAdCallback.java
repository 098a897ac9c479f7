/*
 * Stand-in for com.google.android.gms.ads.rewarded.RewardedAdCallback of Google Mobile Ads 19.x:
 * the show callbacks; only onUserEarnedReward must be written by the subclass.
 */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdError;

public abstract class RewardedAdCallback {

    public abstract void onUserEarnedReward(RewardItem rewardItem);

    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public void onRewardedAdFailedToShow(AdError adError) {
    }
}

/*
 * Handles a rewarded ad shown for BackgroundActivity. Earning the reward only sets isRewarded. The
 * download waits until the ad closes, when downloadCategory runs with the saved viewGlobal and
 * positionGlobal and the flag is reset so the next ad starts unrewarded. Every close, rewarded or
 * not, loads a new rewarded ad.
 */
package com.garnorix.photoeditor.eraser.eraser.activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

class RewardedCallback extends RewardedAdCallback {
    final BackgroundActivity backgroundActivity;

    RewardedCallback(BackgroundActivity backgroundActivity) {
        this.backgroundActivity = backgroundActivity;
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        this.backgroundActivity.isRewarded = true;
    }

    @Override
    public void onRewardedAdOpened() {
        super.onRewardedAdOpened();
    }

    @Override
    public void onRewardedAdClosed() {
        super.onRewardedAdClosed();
        if (this.backgroundActivity.isRewarded) {
            this.backgroundActivity.downloadCategory(this.backgroundActivity.viewGlobal, this.backgroundActivity.positionGlobal);
            this.backgroundActivity.isRewarded = false;
        }
        this.backgroundActivity.loadRewardedAd();
    }

    @Override
    public void onRewardedAdFailedToShow(AdError adError) {
        super.onRewardedAdFailedToShow(adError);
    }
}

/*
 * Stand-in for com.google.android.gms.ads.rewarded.RewardItem of Google Mobile Ads 19.x. It
 * carries nothing; the app never reads it.
 */
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}

/*
 * Stand-in for com.google.android.gms.ads.formats.UnifiedNativeAd of Google Mobile Ads 19.x. No
 * native ad ever loads, so no instance is ever made.
 */
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    public abstract void destroy();
}

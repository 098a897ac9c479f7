/*
 * Stand-in for com.google.android.ads.nativetemplates.TemplateView, the native-ad template view
 * (version before Google Mobile Ads 20). No native ad ever loads, so it shows nothing.
 */
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class TemplateView extends FrameLayout {

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Ignores the ad; the real template fills its views from it.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
    }
}

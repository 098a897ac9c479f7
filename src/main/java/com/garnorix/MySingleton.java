/*
 * Static fields that screens read and write in place of Intent extras. They hold the chosen frame
 * drawable, the list of finished pictures, the sticker hub flags and the editor zoom state, and
 * any screen may change them at any time.
 */
package com.garnorix;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** Process-wide state that the screens share without an Intent. */
public class MySingleton {
    /**
     * Set by StartActivity.openSections, true only when the chosen application is 9 and false for
     * every other one.
     */
    public static boolean isColoringBookSelected;
    /**
     * Read by SelectedFrameActivity; if it is null, the frame view shows nothing.
     */
    public static Drawable customDrawable;
    /** Every picture a part has finished with, the newest last. */
    public static List<Bitmap> bitmapPhoto = new ArrayList<>();
    /** True when a part was opened from the hub with the picture at tempIndex in bitmapPhoto. */
    public static boolean isSubMenuChoosen;
    /**
     * Set by StartActivity.openStickers to the index of the last picture in bitmapPhoto.
     */
    public static int tempIndex;
    /**
     * While true, ZoomLayoutPhotoEditor neither intercepts nor handles any touch.
     */
    public static boolean zoomOffPhotoEditor;
    public static float zoomScale = 1.0f;
    public static float zoomScaleDx;
    public static float zoomScaleDy;
}

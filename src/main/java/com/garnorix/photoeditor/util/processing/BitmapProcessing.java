/*
 * Gives the processing package a flip by passing straight through to BitmapHelper; it adds no
 * logic of its own.
 */
package com.garnorix.photoeditor.util.processing;

import android.graphics.Bitmap;

import com.garnorix.photoeditor.neweditor.helper.BitmapHelper;

public class BitmapProcessing {

    /**
     * Returns a mirrored copy of src: upside down when vertical, left to right otherwise. The
     * editor's flip does the work.
     */
    public static Bitmap flipBitmap(Bitmap src, boolean vertical) {
        return BitmapHelper.flipBitmap(src, vertical);
    }
}

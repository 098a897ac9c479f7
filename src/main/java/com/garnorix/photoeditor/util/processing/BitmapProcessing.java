package com.garnorix.photoeditor.util.processing;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapProcessing {

    /**
     * Returns a mirrored copy of src. vertical true flips top and bottom, false flips left and
     * right. src itself is left as it is.
     */
    public static Bitmap flipBitmap(Bitmap src, boolean vertical) {
        Matrix matrix = new Matrix();
        if (vertical) {
            matrix.preScale(1.0f, -1.0f);
        } else {
            matrix.preScale(-1.0f, 1.0f);
        }
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
}

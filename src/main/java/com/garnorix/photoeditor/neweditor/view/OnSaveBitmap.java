/*
 * Declares the callback through which the editor hands over a finished bitmap or reports why it
 * could not.
 */
package com.garnorix.photoeditor.neweditor.view;

import android.graphics.Bitmap;

/**
 * Receives a bitmap the editor has made; either method may be called on any thread.
 */
public interface OnSaveBitmap {
    void onBitmapReady(Bitmap saveBitmap);

    void onFailure(Exception e);
}

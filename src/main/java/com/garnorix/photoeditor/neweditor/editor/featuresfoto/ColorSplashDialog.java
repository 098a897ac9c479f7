/*
 * Opens SplashDialog with a saturation-0 copy of the bitmap as the background and no blurred copy,
 * so isSplash must be true. The cast fails with ClassCastException when this is called if the
 * activity does not implement the listener.
 */
package com.garnorix.photoeditor.neweditor.editor.featuresfoto;

import android.graphics.Bitmap;

import androidx.appcompat.app.AppCompatActivity;

import com.garnorix.photoeditor.neweditor.editor.featuresfoto.splash.SplashDialog;
import com.garnorix.photoeditor.neweditor.editor.filterscolor.FilterUtils;

/**
 * Colour splash: the splash dialog over a black-and-white copy. The result goes back to the
 * activity, which must be a SplashDialog.SplashDialogListener.
 */
public class ColorSplashDialog {

    public static void show(AppCompatActivity activity, Bitmap bitmap) {
        SplashDialog.show(activity, bitmap, null, FilterUtils.getBlackAndWhiteImageFromBitmap(bitmap),
                (SplashDialog.SplashDialogListener) activity, true);
    }
}

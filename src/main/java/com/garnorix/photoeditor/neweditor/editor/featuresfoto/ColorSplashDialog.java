package com.garnorix.photoeditor.neweditor.editor.featuresfoto;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.appcompat.app.AppCompatActivity;

import com.garnorix.photoeditor.neweditor.editor.featuresfoto.splash.SplashDialog;

/**
 * Colour splash: the splash dialog over a black-and-white copy made here. The result goes back to
 * the activity, which must be a SplashDialog.SplashDialogListener.
 */
public class ColorSplashDialog {

    public static void show(AppCompatActivity activity, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Luma of the colour, so each grey is as light as the colour looked.
            int gray = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
            pixels[i] = Color.argb(Color.alpha(p), gray, gray, gray);
        }
        Bitmap blackWhite = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        SplashDialog.show(activity, bitmap, null, blackWhite, (SplashDialog.SplashDialogListener) activity, true);
    }
}

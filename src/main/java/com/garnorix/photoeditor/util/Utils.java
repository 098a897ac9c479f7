/*
 * Small helpers shared by the screens: writing an internal text file, opening store pages and the
 * share chooser through intents, and drawing a view into a bitmap that can be saved as a temporary
 * PNG. loadBitmapFromView and saveTempBitmap chain together: the first returns the bitmap, and the
 * second writes it and hands back the path.
 */
package com.garnorix.photoeditor.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.garnorix.photoeditor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class Utils {

    /** Writes data as the whole text of the internal file fileName. */
    public static void writeToFile(Context context, String data, String fileName) {
        // MODE_PRIVATE replaces any earlier content of the file. A failed write only prints its
        // stack trace, so the caller gets no signal.
        try (OutputStreamWriter writer = new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            writer.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void openRate(Context context) {
        openRateAd(context, context.getPackageName());
    }

    /** Opens the store page of packageLink, or its web page when no store app is there. */
    public static void openRateAd(Context context, String packageLink) {
        try {
            // The market: scheme needs a store app to handle it. Without one, startActivity throws
            // ActivityNotFoundException and the web address is opened instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageLink)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageLink)));
        }
    }

    public static void openShare(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        // The chooser is titled with the app name, and the shared text is the app's own store web
        // page.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_name)));
    }

    public static void openMoreApps(Context context) {
        // The publisher query is built from the package name, and unlike openRateAd there is no
        // web fallback.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + context.getPackageName())));
    }

    /** Draws the view into a new bitmap of the given size. */
    public static Bitmap loadBitmapFromView(View view, int width, int height) {
        // The view draws at its own coordinates, so whatever lies beyond width by height is cut
        // off.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Saves the bitmap as a PNG in the cache folder and returns its absolute path. */
    public static String saveTempBitmap(Bitmap bitmap, Context context) {
        // The timestamp in the name keeps successive saves from overwriting each other.
        File file = new File(context.getCacheDir(), "temp_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even when the write failed, so it can name a missing or partial
        // file.
        return file.getAbsolutePath();
    }
}

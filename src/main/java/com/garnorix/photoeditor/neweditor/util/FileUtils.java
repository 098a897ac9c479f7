/*
 * Bitmap scaling and writing a PNG into app-specific storage.
 */
package com.garnorix.photoeditor.neweditor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Resizing the photo and writing it to a file.
 */
public class FileUtils {

    public static Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        // Scales to the exact size with filtering, without keeping the aspect ratio.
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Writes the bitmap as a PNG in the app's pictures folder (its files folder when there is no
     * external storage) and returns the file, or null when it could not be written.
     */
    public static File saveBitmapAsFile(Bitmap bitmap, Context context) {
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (folder == null)
            folder = context.getFilesDir();
        folder.mkdirs();
        // The current time in milliseconds gives each save its own file name.
        File file = new File(folder, "photo_editor_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}

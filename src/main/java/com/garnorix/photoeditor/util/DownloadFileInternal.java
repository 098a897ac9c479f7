/*
 * Fetches a URL over HTTP into a part file, renames it onto the target and returns the target,
 * with every I/O failure logged and turned into null. Example: folder "x", name "a" and extension
 * "png" write filesDir/x/a.png.part, then rename it to a.png.
 */
package com.garnorix.photoeditor.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file into internal storage, synchronously, so it runs in a background step and the
 * file can be read right after. The file lands at filesDir/folder/name.extension.
 */
public class DownloadFileInternal {

    /** The listener is not used yet; callers pass null. Returns the file, or null on failure. */
    public static File download(Context context, String link, String folder, String name,
                                String extension, Object listener) {
        File dir = new File(context.getFilesDir(), folder);
        // The result is not checked; a folder that cannot be made shows up as an IOException when
        // the part file is opened.
        dir.mkdirs();
        File file = new File(dir, name + "." + extension);
        // The download goes to a part file first, so a failed one leaves an earlier copy in place.
        File part = new File(dir, name + "." + extension + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(link).openConnection();
            // Any status other than 200, such as 404, counts as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + link);
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            }
            // The rename happens after both streams are closed, so the target only ever appears
            // complete.
            if (!part.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
            return file;
        } catch (IOException e) {
            Log.e("DownloadFileInternal", "download failed: " + link, e);
            // Removes a half-written part file; the target is left as it was.
            part.delete();
            return null;
        } finally {
            // Runs on success and failure alike, releasing the connection.
            if (connection != null) connection.disconnect();
        }
    }
}

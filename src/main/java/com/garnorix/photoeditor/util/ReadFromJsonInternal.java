/*
 * Reads a json file from internal storage as UTF-8 text, and turns any read failure into an empty
 * string.
 */
package com.garnorix.photoeditor.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Reads back a json file that DownloadFileInternal saved; "" when it is missing. */
public class ReadFromJsonInternal {

    public static String asString(Context context, String folder, String name) {
        // The name comes without its extension: folder "scripts" and name "roses" give
        // files/scripts/roses.json.
        File file = new File(new File(context.getFilesDir(), folder), name + ".json");
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}

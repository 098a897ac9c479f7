/*
 * Thin wrappers over a private SharedPreferences file named by prefs. The overload that runs is
 * picked by the Java type of the default or value argument.
 */
package com.garnorix.photoeditor.livewallpapers.utils;

import android.content.Context;

/** Reads and writes one value of a preferences file; the type tag is "int" or "boolean". */
public class PreferencesHelper {

    public static int read(Context context, String prefs, String type, String key, int defaultValue) {
        // getInt throws ClassCastException if the key holds a value of another type.
        return context.getSharedPreferences(prefs, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static boolean read(Context context, String prefs, String type, String key, boolean defaultValue) {
        return context.getSharedPreferences(prefs, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void write(Context context, String prefs, String type, String key, int value) {
        // apply() updates memory at once and writes to disk asynchronously.
        context.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static void write(Context context, String prefs, String type, String key, boolean value) {
        context.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}

/*
 * Saves, restores and forgets a list's scroll position under an enum key, the constant's name
 * being the preference key. Renaming a constant therefore leaves its saved position behind.
 */
package com.garnorix.photoeditor.util;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Keeps a list's first visible position per key, in the "rv_positions" preferences. */
public class RVPositionHelper {

    public static class SAVE_POSITION {
        public enum APPLICATION {
            FRAMES, BORDERS, MONTAGES, STICKERS, BACKGROUNDS, WALLPAPERS, MOVING_OBJECTS, FACE_STICKERS, COLORING_BOOK,
            SECTION_FRAMES, SECTION_BORDERS, SECTION_MONTAGES, SECTION_BACKGROUNDS, SECTION_STICKERS,
            SECTION_WALLPAPERS, SECTION_MOVING_OBJECTS, SECTION_FACE_STICKERS, SECTION_COLORING_BOOK
        }
    }

    private static final String PREFS = "rv_positions";

    public static void savePosition(Context context, RecyclerView recyclerView, SAVE_POSITION.APPLICATION key) {
        // Requires a LinearLayoutManager or a subclass; an empty list reports -1, which is stored
        // as 0.
        int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        // apply writes to disk in the background, but a restore right after already reads the new
        // value from memory.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(key.name(), Math.max(position, 0)).apply();
    }

    public static void restorePosition(Context context, RecyclerView recyclerView, SAVE_POSITION.APPLICATION key) {
        // Defaults to 0 when nothing is saved; scrollToPosition brings that item into view.
        recyclerView.scrollToPosition(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key.name(), 0));
    }

    public static void resetPosition(Context context, SAVE_POSITION.APPLICATION key) {
        // After removal the next restore starts at the top.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(key.name()).apply();
    }
}

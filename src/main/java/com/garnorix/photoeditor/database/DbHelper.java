/*
 * Keeps per-category and per-item flags in a SQLite database of two tables, keyed by (app,
 * section, category) and, for items, by the item as well. Every write first inserts the key row
 * with conflicts ignored and then updates one column, so a writer need not know whether the row
 * exists, and the other flags keep their values. Reads treat a missing row as flag 0: a category
 * never written reads locked, not seen and not updated, while an item never written reads as new.
 * checkUpdated combines both tables, checking the category flags before it counts unseen items.
 */
package com.garnorix.photoeditor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Per category (application, section, category): the unlocked, seen and updated flags; per item:
 * the seen flag and its link. Mind the argument order: the category-lock methods take the
 * category first, the others the application first.
 */
public class DbHelper extends SQLiteOpenHelper {

    /**
     * Shared WHERE clause whose three placeholders args fills in app, section, category order, so
     * every caller passes the values in that order, whatever its own parameter order.
     */
    private static final String CATEGORY_KEY = "app = ? AND section = ? AND category = ?";

    public DbHelper(Context context) {
        super(context, "photoeditor.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite key allows one row per category, and the 0 defaults give a freshly
        // inserted row the locked, unseen, not-updated state.
        db.execSQL("CREATE TABLE categories (app INTEGER, section INTEGER, category INTEGER, unlocked INTEGER DEFAULT 0,"
                + " seen INTEGER DEFAULT 0, updated INTEGER DEFAULT 0, PRIMARY KEY (app, section, category))");
        db.execSQL("CREATE TABLE items (app INTEGER, section INTEGER, category INTEGER, item INTEGER, link TEXT,"
                + " seen INTEGER DEFAULT 0, PRIMARY KEY (app, section, category, item))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Turns the key values into selection arguments in the same order, e.g. args(5, 2, 7) gives
     * {"5", "2", "7"}.
     */
    private static String[] args(int... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) args[i] = String.valueOf(values[i]);
        return args;
    }

    /** Sets one flag of a category, making its row first. */
    private void writeCategoryFlag(int app, int section, int category, String column, int value) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("app", app);
        row.put("section", section);
        row.put("category", category);
        // Without this insert, the update below would match no row for a new category and the flag
        // would be lost; CONFLICT_IGNORE leaves an existing row, with its other flags, untouched.
        db.insertWithOnConflict("categories", null, row, SQLiteDatabase.CONFLICT_IGNORE);
        ContentValues flag = new ContentValues();
        flag.put(column, value);
        db.update("categories", flag, CATEGORY_KEY, args(app, section, category));
    }

    private boolean readCategoryFlag(int app, int section, int category, String column) {
        try (Cursor cursor = getReadableDatabase().query("categories", new String[]{column}, CATEGORY_KEY,
                args(app, section, category), null, null, null)) {
            // Only a stored 1 counts: no row, or any other value, reads false.
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        }
    }

    public boolean checkIfCatUnlocked(int category, int section, int app) {
        // Reorders the category-first arguments into the helpers' app-first order.
        return readCategoryFlag(app, section, category, "unlocked");
    }

    public void writeCategoryUnlocked(int category, int section, int app) {
        writeCategoryFlag(app, section, category, "unlocked", 1);
    }

    public void writeCategoryLocked(int category, int section, int app) {
        writeCategoryFlag(app, section, category, "unlocked", 0);
    }

    public void writeSeen(int app, int section, int category) {
        writeCategoryFlag(app, section, category, "seen", 1);
    }

    /** The category's item rows that are not seen yet, with their link column. */
    public Cursor getNewItems(int app, int section, int category) {
        // The caller owns the returned cursor and must close it, as checkUpdated does.
        return getReadableDatabase().query("items", new String[]{"item", "link"}, CATEGORY_KEY + " AND seen = 0",
                args(app, section, category), null, null, null);
    }

    /** True while an unlocked category has unseen items that writeUpdated has not handled. */
    public boolean checkUpdated(int app, int section, int category) {
        // A locked category, or one already marked updated, returns false without touching the
        // items table.
        if (!readCategoryFlag(app, section, category, "unlocked") || readCategoryFlag(app, section, category, "updated")) {
            return false;
        }
        try (Cursor cursor = getNewItems(app, section, category)) {
            return cursor.getCount() > 0;
        }
    }

    public void writeUpdated(int app, int section, int category) {
        writeCategoryFlag(app, section, category, "updated", 1);
    }

    /** True until writeSeenItem marks the item seen. */
    public boolean checkNewItem(int app, int section, int category, int item) {
        try (Cursor cursor = getReadableDatabase().query("items", new String[]{"seen"},
                CATEGORY_KEY + " AND item = ?", args(app, section, category, item), null, null, null)) {
            // A missing item row counts as new, as does any stored value other than 1.
            return !(cursor.moveToFirst() && cursor.getInt(0) == 1);
        }
    }

    public void writeSeenItem(int app, int section, int category, int item) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("app", app);
        row.put("section", section);
        row.put("category", category);
        row.put("item", item);
        // Same insert-then-update pattern as writeCategoryFlag; a row made here gets no link.
        db.insertWithOnConflict("items", null, row, SQLiteDatabase.CONFLICT_IGNORE);
        ContentValues seen = new ContentValues();
        seen.put("seen", 1);
        db.update("items", seen, CATEGORY_KEY + " AND item = ?", args(app, section, category, item));
    }
}

/*
 * Reads the subscription flag from private preferences; false until something writes true under
 * KEY.
 */
package com.garnorix.photoeditor.util;

import android.content.Context;

/** True once StartBilling has recorded a completed premium purchase. */
public class CheckIfSubscribed {

    /**
     * Package-visible; a writer must use the same file and key for check to see the flag.
     */
    static final String PREFS = "billing";
    static final String KEY = "subscribed";

    public static boolean check(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY, false);
    }
}

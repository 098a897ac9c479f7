/*
 * Pairs each context with a connectivity receiver: registerReceiver creates and registers one, and
 * unregisterReceiver looks it up by the same context and unregisters it. The receiver only sets
 * the preference flag; showLostInternetDialog just shows the message and leaves the flag as it is.
 */
package com.garnorix.photoeditor.receivers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.garnorix.photoeditor.R;
import com.garnorix.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.garnorix.photoeditor.util.IsInternetConnected;

import java.util.WeakHashMap;

/**
 * Watches the connection while a screen is started. When it drops, has_lost_internet is set in
 * the after_lost_internet preferences, so the next screen that checks can tell the user.
 */
public class ReceiverHelper {

    /**
     * Weak keys keep the map from holding a context after it is otherwise unreachable; lookups
     * need the same context instance that was registered.
     */
    private static final WeakHashMap<Context, BroadcastReceiver> receivers = new WeakHashMap<>();

    public static void registerReceiver(Context context) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Checks the connection at delivery time rather than reading the broadcast's
                // extras, so any connectivity change while offline sets the flag again.
                if (!IsInternetConnected.check(c)) {
                    PreferencesHelper.write(c.getApplicationContext(), "after_lost_internet", "boolean", "has_lost_internet", true);
                }
            }
        };
        receivers.put(context, receiver);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unregisterReceiver(Context context) {
        BroadcastReceiver receiver = receivers.remove(context);
        if (receiver != null) context.unregisterReceiver(receiver);
    }

    public static void showLostInternetDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.lost_internet)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}

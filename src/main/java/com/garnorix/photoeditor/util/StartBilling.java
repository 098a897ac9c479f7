/*
 * Launches the billing flow for one product, and stores a true flag in the preferences that
 * CheckIfSubscribed reads when the callback reports OK with that product bought.
 */
package com.garnorix.photoeditor.util;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;

/** Starts the purchase of the premium subscription; a completed purchase is recorded for CheckIfSubscribed. */
public class StartBilling {

    static final String PREMIUM = "premium_subscription";

    public static void start(Activity activity) {
        new BillingClient(activity, (responseCode, purchasedProducts) -> {
            // Any other answer leaves the flag as it was, so this callback never clears an earlier
            // subscription.
            if (responseCode == BillingClient.OK && purchasedProducts.contains(PREMIUM)) {
                activity.getSharedPreferences(CheckIfSubscribed.PREFS, Activity.MODE_PRIVATE)
                        .edit().putBoolean(CheckIfSubscribed.KEY, true).apply();
            }
        }).launchBillingFlow(activity, PREMIUM);
    }
}

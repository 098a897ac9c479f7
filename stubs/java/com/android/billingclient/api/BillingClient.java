/*
 * Stand-in for the Play billing client, which needs the store app: there is no store here, so
 * every purchase flow answers unpaid (USER_CANCELED). Only a test's own call to
 * answerPaidForTest may make the next flow answer paid.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;
import java.util.List;

public class BillingClient {

    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, List<String> purchasedProducts);
    }

    private static boolean answerPaid;
    private final PurchasesUpdatedListener listener;

    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the next purchase flow completes as paid. */
    public static void answerPaidForTest() {
        answerPaid = true;
    }

    /**
     * Calls the listener at once, within this call; the real client opens the store's purchase
     * screen and reports later.
     */
    public void launchBillingFlow(Activity activity, String productId) {
        if (answerPaid) {
            answerPaid = false;
            listener.onPurchasesUpdated(OK, Collections.singletonList(productId));
        } else {
            listener.onPurchasesUpdated(USER_CANCELED, Collections.emptyList());
        }
    }
}

/*
 * Unlike the library's client, which is built with newBuilder and launches a flow from
 * BillingFlowParams, this one takes a bare sku, and the purchases handed over are shared by every
 * instance through a static list.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Play billing's BillingClient (not available here). There is no store to
 * pay in, so a purchase flow only succeeds for a purchase handed over with
 * {@link #handPurchase(Purchase)}; otherwise the person is taken to have left without paying.
 * The answer is posted to the main looper, as the real flow answers later on the main thread.
 */
public class BillingClient {

    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
    }

    private static final List<Purchase> handed = new ArrayList<Purchase>();

    private final PurchasesUpdatedListener listener;

    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The only way to make a purchase flow answer paid; called by a test's own code, standing for
     * the person paying in the store. The next flow for p's sku takes it (each is used once).
     */
    public static void handPurchase(Purchase p) {
        synchronized (handed) {
            handed.add(p);
        }
    }

    public void launchBillingFlow(Activity activity, final String sku) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Purchase bought = null;
                synchronized (handed) {
                    for (int i = 0; i < handed.size(); i++) {
                        if (handed.get(i).getSku().equals(sku)) {
                            bought = handed.remove(i);
                            break;
                        }
                    }
                }
                if (bought != null) {
                    listener.onPurchasesUpdated(OK, Collections.singletonList(bought));
                } else {
                    listener.onPurchasesUpdated(USER_CANCELED, null);
                }
            }
        });
    }
}

// Stand-in for Play Billing 1.x (a billing service, not rebuilt). It answers unpaid: the owned list
// is empty unless a test's own call adds a sku, and a billing flow buys nothing and reports
// BILLING_UNAVAILABLE.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class BillingClient {

    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final List<String> ownedSkus = new ArrayList<>();

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: makes the store report sku as owned. */
    public static synchronized void addOwnedSku(String sku) {
        ownedSkus.add(sku);
    }

    /** For tests only: the store owns nothing again. */
    public static synchronized void clearOwnedSkus() {
        ownedSkus.clear();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        // skuType is ignored here, so every added sku counts under both types; Play Billing
        // returns only purchases of the type asked for.
        List<Purchase> purchases = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String sku : ownedSkus) {
                purchases.add(new Purchase(sku));
            }
        }
        return new Purchase.PurchasesResult(OK, purchases);
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.i("BillingClient", "billing flow for " + params.getSku() + " (" + params.getSkuType() + "): billing unavailable");
        listener.onPurchasesUpdated(BILLING_UNAVAILABLE, null);
        return BILLING_UNAVAILABLE;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}

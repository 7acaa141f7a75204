// Stand-in for Google Play Billing's BillingClient (Play Billing cannot run on these machines).
// startConnection answers OK; querySkuDetailsAsync answers with a SkuDetails for every asked
// product id; launchBillingFlow answers OK but NO purchase is ever delivered by itself: the user
// stays unpaid. Only the test-only static hooks below end a launched flow. Owned purchases are kept
// process-wide (like a Play account): queryPurchasesAsync lists the unconsumed ones, consumeAsync
// removes one, acknowledgePurchase marks one. Every callback is posted on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    private static final Object LOCK = new Object();
    private static final List<Purchase> OWNED = new ArrayList<>();
    private static final Deque<PendingFlow> PENDING = new ArrayDeque<>();
    private static final Map<String, String> ISSUED = new HashMap<>();
    private static int nextOrder = 1;

    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener");
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params,
                                     final SkuDetailsResponseListener responseListener) {
        if (!ready) {
            post(() -> responseListener.onSkuDetailsResponse(
                    new BillingResult(BillingResponseCode.ERROR), null));
            return;
        }
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) details.add(new SkuDetails(sku, params.type));
        post(() -> responseListener.onSkuDetailsResponse(
                new BillingResult(BillingResponseCode.OK), details));
    }

    /** Answers OK and leaves the flow pending; see completePendingPurchaseForTest. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready || params.skuDetails == null) return new BillingResult(BillingResponseCode.ERROR);
        SkuDetails sku = params.skuDetails;
        synchronized (LOCK) {
            if (SkuType.INAPP.equals(sku.getType()) && findOwnedSku(sku.getSku()) != null) {
                post(() -> listener.onPurchasesUpdated(
                        new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED), null));
                return new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED);
            }
            PENDING.addLast(new PendingFlow(this, sku));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener responseListener) {
        final String token = params.purchaseToken;
        final int code;
        synchronized (LOCK) {
            Purchase purchase = findOwnedToken(token);
            code = ready && purchase != null ? BillingResponseCode.OK : BillingResponseCode.ERROR;
            if (code == BillingResponseCode.OK) OWNED.remove(purchase);
        }
        post(() -> responseListener.onConsumeResponse(new BillingResult(code), token));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener responseListener) {
        final int code;
        synchronized (LOCK) {
            Purchase purchase = findOwnedToken(params.purchaseToken);
            code = ready && purchase != null ? BillingResponseCode.OK : BillingResponseCode.ERROR;
            if (code == BillingResponseCode.OK) purchase.setAcknowledged();
        }
        post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(code)));
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener responseListener) {
        final List<Purchase> result = new ArrayList<>();
        if (ready) {
            synchronized (LOCK) {
                for (Purchase purchase : OWNED) {
                    if (purchase.getType() == null || purchase.getType().equals(skuType)) {
                        result.add(purchase);
                    }
                }
            }
        }
        final int code = ready ? BillingResponseCode.OK : BillingResponseCode.ERROR;
        post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(code), result));
    }

    // ---------------------------------------------------------------- test-only hooks

    /**
     * TEST ONLY. Completes the oldest purchase flow started with launchBillingFlow: the product
     * becomes owned and, if that client is still connected, its PurchasesUpdatedListener gets
     * (OK, [a PURCHASED, unacknowledged Purchase]) on the main looper. Returns the Purchase, or
     * null when no flow is pending.
     */
    public static Purchase completePendingPurchaseForTest() {
        final PendingFlow flow;
        final Purchase purchase;
        synchronized (LOCK) {
            flow = PENDING.pollFirst();
            if (flow == null) return null;
            int n = nextOrder++;
            purchase = new Purchase("GPA.TEST-" + n, "test-purchase-token-" + n,
                    flow.sku.getSku(), flow.sku.getType());
            OWNED.add(purchase);
            ISSUED.put(purchase.getPurchaseToken(), flow.sku.getSku());
        }
        if (flow.client.ready) {
            post(() -> flow.client.listener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase)));
        }
        return purchase;
    }

    /**
     * TEST ONLY. Ends the oldest pending purchase flow as cancelled by the user: its
     * PurchasesUpdatedListener gets (USER_CANCELED, null). Returns false when no flow is pending.
     */
    public static boolean cancelPendingPurchaseForTest() {
        final PendingFlow flow;
        synchronized (LOCK) {
            flow = PENDING.pollFirst();
        }
        if (flow == null) return false;
        post(() -> flow.client.listener.onPurchasesUpdated(
                new BillingResult(BillingResponseCode.USER_CANCELED), null));
        return true;
    }

    /**
     * TEST ONLY, for the server stand-in's receipt check (Play's purchase record): the product a
     * purchase token was issued for, or null when Play never issued it.
     */
    public static String productOfPurchaseForTest(String purchaseToken) {
        synchronized (LOCK) {
            return ISSUED.get(purchaseToken);
        }
    }

    /** TEST ONLY. Forgets every owned purchase and pending flow (process-wide state). */
    public static void resetForTest() {
        synchronized (LOCK) {
            OWNED.clear();
            PENDING.clear();
            ISSUED.clear();
        }
    }

    // ---------------------------------------------------------------- helpers

    private static Purchase findOwnedSku(String sku) {
        for (Purchase purchase : OWNED) {
            if (purchase.getSkus().contains(sku)) return purchase;
        }
        return null;
    }

    private static Purchase findOwnedToken(String token) {
        for (Purchase purchase : OWNED) {
            if (purchase.getPurchaseToken().equals(token)) return purchase;
        }
        return null;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static final class PendingFlow {
        final BillingClient client;
        final SkuDetails sku;

        PendingFlow(BillingClient client, SkuDetails sku) {
            this.client = client;
            this.sku = sku;
        }
    }
}

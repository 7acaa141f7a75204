// Stand-in for Google Play Billing's Purchase (Play Billing cannot run on these machines): a completed purchase, created only by BillingClient.completePendingPurchaseForTest.
package com.android.billingclient.api;

import java.util.ArrayList;

public final class Purchase {
    private final String orderId;
    private final String purchaseToken;
    private final ArrayList<String> skus;
    private final String type;
    private boolean acknowledged;

    Purchase(String orderId, String purchaseToken, String sku, String type) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.skus = new ArrayList<>();
        this.skus.add(sku);
        this.type = type;
    }

    public int getPurchaseState() {
        // In this stub the state is always PURCHASED, unlike Play Billing, which also reports
        // pending and unspecified purchases.
        return PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(skus);
    }

    public String getOrderId() {
        return orderId;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    void setAcknowledged() {
        acknowledged = true;
    }

    String getType() {
        return type;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }
}

// Stand-in for Google Play Billing's SkuDetails (Play Billing cannot run on these machines): a product id and its type, built by querySkuDetailsAsync.
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    String getType() {
        return type;
    }
}

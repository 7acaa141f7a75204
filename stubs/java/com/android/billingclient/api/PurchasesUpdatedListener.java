// Stand-in for Google Play Billing's PurchasesUpdatedListener (Play Billing cannot run on these machines): receives purchase results (only ever delivered by BillingClient's test-only hooks).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}

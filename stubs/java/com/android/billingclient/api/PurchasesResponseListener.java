// Stand-in for Google Play Billing's PurchasesResponseListener (Play Billing cannot run on these machines): the callback of queryPurchasesAsync (a SAM lambda at the call site).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}

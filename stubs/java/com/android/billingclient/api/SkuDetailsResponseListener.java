// Stand-in for Google Play Billing's SkuDetailsResponseListener (Play Billing cannot run on these machines): the callback of querySkuDetailsAsync (a SAM lambda at the call site).
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}

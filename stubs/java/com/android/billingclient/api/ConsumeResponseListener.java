// Stand-in for Google Play Billing's ConsumeResponseListener (Play Billing cannot run on these machines): the callback of consumeAsync.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}

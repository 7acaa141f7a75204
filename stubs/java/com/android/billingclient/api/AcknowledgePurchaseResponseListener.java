// Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener (Play Billing cannot run on these machines): the callback of acknowledgePurchase (a SAM lambda at the call site).
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}

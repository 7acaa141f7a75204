// Stand-in for Google Play Billing's BillingResult (Play Billing cannot run on these machines): the result code every call answers with.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}

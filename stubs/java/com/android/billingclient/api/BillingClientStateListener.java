// Stand-in for Google Play Billing's BillingClientStateListener (Play Billing cannot run on these machines): the startConnection callbacks the app overrides.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}

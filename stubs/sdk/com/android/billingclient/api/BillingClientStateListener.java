/*
 * Stand-in for the Google Play Billing client 3.x (see BillingClient): gets the connection's outcome.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}

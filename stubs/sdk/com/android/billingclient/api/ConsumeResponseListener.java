/*
 * Stand-in for the Google Play Billing client 3.x (see BillingClient): gets a consume request's outcome.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}

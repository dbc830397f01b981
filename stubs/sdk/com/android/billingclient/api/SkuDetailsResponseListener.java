/*
 * Stand-in for the Google Play Billing client 3.x (see BillingClient): gets a SKU query's outcome.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}

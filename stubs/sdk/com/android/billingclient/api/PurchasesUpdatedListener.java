/*
 * Stand-in for the Google Play Billing client 3.x (see BillingClient): gets a billing flow's outcome.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}

/*
 * Stand-in for the Google Play Billing client 3.x (see BillingClient): a response code and its
 * debug message.
 */
package com.android.billingclient.api;

public class BillingResult {
    private final int mResponseCode;

    BillingResult(int responseCode) {
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getDebugMessage() {
        // A fixed text built from the code here, where the library gives the store's own message.
        return "Stand-in store answered " + mResponseCode;
    }
}

/*
 * Stand-in for the Google Play Billing client 3.x. Only 4.0.0 is served, and it lacks
 * Purchase.getSku, which the project calls. It plays the store on this machine: a product
 * catalogue and the owned purchases. A billing flow ends unpaid (USER_CANCELED) unless a test's
 * own call to setNextBillingFlowResponse made it paid or gave it another code. As with the real
 * library, the callbacks of startConnection, of the ...Async calls and of a billing flow arrive
 * later on the main Looper, while queryPurchases answers at once.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Does nothing in this stub; the library's build() throws when pending purchases were not
         * enabled, and this build() never checks.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    private static final Map<String, SkuDetails> sCatalogue = new HashMap<>();
    private static final List<Purchase> sOwned = new ArrayList<>();
    private static final List<BillingClient> sConnected = new ArrayList<>();
    private static int sNextConnectionResponse;
    private static int sNextSkuQueryResponse;
    private static int sNextBillingFlowResponse;
    private static String sNextBillingFlowSignature;
    private static int sOrders;

    static {
        reset();
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;
    private BillingClientStateListener mStateListener;
    private boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /**
     * The context is ignored here, while the library keeps it to bind to the Play Store service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test control: puts a product, given as its JSON, in the store's catalogue. */
    public static void addProduct(String skuDetailsJson) throws JSONException {
        SkuDetails details = new SkuDetails(skuDetailsJson);
        sCatalogue.put(details.getSku(), details);
    }

    /** Test control: the next connection attempt answers this code. */
    public static void setNextConnectionResponse(int responseCode) {
        sNextConnectionResponse = responseCode;
    }

    /** Test control: the next SKU query answers this code. */
    public static void setNextSkuQueryResponse(int responseCode) {
        sNextSkuQueryResponse = responseCode;
    }

    /** Test control: the next billing flow answers this code; with OK it is paid, and its purchase, signed so, is owned. */
    public static void setNextBillingFlowResponse(int responseCode, String signature) {
        sNextBillingFlowResponse = responseCode;
        sNextBillingFlowSignature = signature;
    }

    /** Test control: the store drops every connection. */
    public static void disconnectAll() {
        for (BillingClient client : new ArrayList<>(sConnected)) {
            client.endConnection();
            client.mStateListener.onBillingServiceDisconnected();
        }
    }

    /** Test control: an empty store, with no answer set. */
    public static void reset() {
        sCatalogue.clear();
        sOwned.clear();
        sConnected.clear();
        sNextConnectionResponse = BillingResponseCode.OK;
        sNextSkuQueryResponse = BillingResponseCode.OK;
        sNextBillingFlowResponse = BillingResponseCode.USER_CANCELED;
    }

    public boolean isReady() {
        return mReady;
    }

    public void startConnection(final BillingClientStateListener listener) {
        mStateListener = listener;
        final int responseCode = sNextConnectionResponse;
        sNextConnectionResponse = BillingResponseCode.OK;
        mMainHandler.post(() -> {
            mReady = responseCode == BillingResponseCode.OK;
            if (mReady) {
                sConnected.add(this);
            }
            listener.onBillingSetupFinished(new BillingResult(responseCode));
        });
    }

    public void endConnection() {
        mReady = false;
        sConnected.remove(this);
    }

    /**
     * skuType is ignored here and every owned purchase is returned, unlike the library, which
     * returns only purchases of that type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponseCode.OK, new ArrayList<>(sOwned));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final int responseCode = sNextSkuQueryResponse;
        sNextSkuQueryResponse = BillingResponseCode.OK;
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            if (sCatalogue.containsKey(sku)) {
                found.add(sCatalogue.get(sku));
            }
        }
        mMainHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(responseCode),
                responseCode == BillingResponseCode.OK ? found : null));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final int responseCode = sNextBillingFlowResponse;
        List<Purchase> purchases = null;
        if (responseCode == BillingResponseCode.OK) {
            Purchase purchase = newPurchase(params.getSkuDetails().getSku(), sNextBillingFlowSignature);
            sOwned.add(purchase);
            purchases = Collections.singletonList(purchase);
        }
        sNextBillingFlowResponse = BillingResponseCode.USER_CANCELED;
        final List<Purchase> updated = purchases;
        mMainHandler.post(() -> mListener.onPurchasesUpdated(new BillingResult(responseCode), updated));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        mMainHandler.post(() -> {
            int responseCode = BillingResponseCode.ITEM_NOT_OWNED;
            for (Purchase purchase : sOwned) {
                if (purchase.getPurchaseToken().equals(token)) {
                    sOwned.remove(purchase);
                    responseCode = BillingResponseCode.OK;
                    break;
                }
            }
            listener.onConsumeResponse(new BillingResult(responseCode), token);
        });
    }

    private static Purchase newPurchase(String sku, String signature) {
        int order = ++sOrders;
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA.0000-" + order)
                    .put("productId", sku)
                    .put("purchaseToken", "token-" + order)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0);
            return new Purchase(json.toString(), signature);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

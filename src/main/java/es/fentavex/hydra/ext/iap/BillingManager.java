package es.fentavex.hydra.ext.iap;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingManager implements PurchasesUpdatedListener
{
    /**
     * Sentinel held by mBillingClientResponseCode until the first setup result is stored; it
     * decides whether a failed connection also counts as a failed setup.
     */
    private static final int BILLING_MANAGER_NOT_INITIALIZED = -1;

    private static final String TAG = "BillingManager";

    private final Activity mActivity;
    private final BillingUpdatesListener mBillingUpdatesListener;

    private BillingClient mBillingClient;
    private boolean mIsServiceConnected;
    /**
     * Tokens with a consume request in flight; created lazily by the first consumeAsync call, so
     * null until then.
     */
    private Set<String> mTokensToBeConsumed;
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;
    /**
     * Last list delivered by any SKU query, whatever its response code; purchase flows can only
     * start for products found here.
     */
    private List<SkuDetails> skuDetails;

    /**
     * Set when ITEM_ALREADY_OWNED triggers a re-query; read and cleared by the next
     * handlePurchasesUpdated call, whatever its source.
     */
    boolean mRetryingAlreadyOwned = false;

    /**
     * Listener to the updates that happen when purchases list was updated or consumption of the
     * item was finished
     */
    public interface BillingUpdatesListener
    {

        /**
         * Notifies about a failure to start the billing service
         */
        void onServiceConnectionFailure();

        /**
         * Notifies about a successful service connection
         */
        void onServiceConnectionSuccess();

        /**
         * Notifies about a disconnection to the Google Play service
         */
        void onServiceDisconnection();

        /**
         * The purchase flow was cancelled
         *
         * @param message The error message returned
         */
        void onPurchaseCanceled(String message);

        /**
         * The setup of the BillingClient was successful
         */
        void onBillingClientSetupSuccess();

        /**
         * The setup of the BillingClient failed
         */
        void onBillingClientSetupFailed();

        /**
         * The query of the SKUs availability was successful
         */
        void onSkusQuerySuccess(List<SkuDetails> skuDetails);

        /**
         * The query of the SKUs availability failed
         */
        void onSkusQueryFailure();

        /**
         * Purchase flow was not started or failed for any given reason
         * @param message the error message returned
         */
        void onPurchaseFailure(String message);

        /**
         * Called to notify that an update has been received by a user's purchase
         * In this function, one can check if the purchases were already made or not, etc.
         *
         * @param purchases List of updated purchases if present.
         */
        void onPurchasesUpdated(List<Purchase> purchases);

        /**
         * Consumption of the purchase with the given token failed
         */
        void onConsumeFailure(String purchaseToken);

        /**
         * The purchase with the given token was successfully consumed
         */
        void onConsumeSuccess(String purchaseToken);

    }

    public BillingManager(Activity activity, final BillingUpdatesListener updatesListener)
    {
        Log.d(TAG, "Creating Billing client.");
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        // enablePendingPurchases must be set before build for the billing library to accept the
        // client; pending purchases still arrive here, but filterPurchasedPurchases drops them.
        mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).enablePendingPurchases().build();
    }

    /**
     * Start a call to Google Play to get a list of current purchases.
     */
    public void queryPurchases()
    {
        // Runs at once when connected, otherwise only after a successful reconnect; if the
        // reconnect fails the query never runs.
        executeServiceRequest(new Runnable()
        {
            @Override
            public void run()
            {
                long time = System.currentTimeMillis();
                // Synchronous call on the calling thread; only INAPP purchases are queried.
                Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                Log.i(TAG, "Querying purchases elapsed time: " + (System.currentTimeMillis() - time) + "ms");

                onQueryPurchasesFinished(purchasesResult);
            }
        });
    }

    /**
     * Queries the details of the given products and keeps them for later purchase flows.
     */
    public void querySkuDetailsAsync(final String itemType, final List<String> skuList,
                                     final SkuDetailsResponseListener listener)
    {
        executeServiceRequest(new Runnable()
        {
            @Override
            public void run()
            {
                SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                builder.setSkusList(skuList).setType(itemType);
                mBillingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener()
                {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)
                    {
                        // Cached before forwarding even on an error response, so the list may be
                        // null or empty and getSkuDetailsBySkuId then finds nothing.
                        skuDetails = skuDetailsList;
                        listener.onSkuDetailsResponse(billingResult, skuDetailsList);
                    }
                });
            }
        });
    }

    /**
     * Overload for in-app products that turns the response code into onSkusQuerySuccess or
     * onSkusQueryFailure.
     */
    public void querySkuDetailsAsync(final List<String> skuList)
    {
        SkuDetailsResponseListener listener = new SkuDetailsResponseListener()
        {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)
            {
                int responseCode = billingResult.getResponseCode();
                if (responseCode != BillingClient.BillingResponseCode.OK)
                {
                    Log.w(TAG, "Unsuccessful query. Error code: " + responseCode);
                    mBillingUpdatesListener.onSkusQueryFailure();
                }
                else
                {
                    skuDetails = skuDetailsList;
                    mBillingUpdatesListener.onSkusQuerySuccess(skuDetailsList);
                }
            }
        };

        querySkuDetailsAsync(BillingClient.SkuType.INAPP, skuList, listener);

    }

    /**
     * Handle a callback that purchases were updated from the Billing library
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
    {
        int responseCode = billingResult.getResponseCode();

        // Non-OK codes are only logged here; handlePurchasesUpdated maps each code to a listener
        // callback.
        if (responseCode != BillingClient.BillingResponseCode.OK)
        {
            Log.d(TAG, "PurchasesUpdated failed. Response code: " + responseCode + "." + billingResult.getDebugMessage());
        }

        // purchases may be null on error codes; filterPurchasedPurchases passes null through.
        handlePurchasesUpdated(responseCode, purchases);
    }

    /**
     * Start a purchase flow
     */
    public void initiatePurchaseFlow(String skuId)
    {
        // Needs a prior SKU query that returned this product; otherwise the flow fails at once
        // without touching the service.
        final SkuDetails sku = getSkuDetailsBySkuId(skuId);
        if (sku == null)
        {
            mBillingUpdatesListener.onPurchaseFailure("Unknown product " + skuId);
            return;
        }

        Runnable purchaseFlowRequest = new Runnable()
        {
            @Override
            public void run()
            {
                Log.d(TAG, "Launching in-app purchase flow.");
                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder().setSkuDetails(sku).build();
                // The returned result is not read; the outcome arrives later through
                // onPurchasesUpdated.
                mBillingClient.launchBillingFlow(mActivity, purchaseParams);
            }
        };
        executeServiceRequest(purchaseFlowRequest);
    }

    /**
     * Clean resources. Call it in your Activity's onDestroy method
     */
    public void destroy()
    {
        Log.d(TAG, "Destroying the manager.");

        // A client that is not ready is left in place and not nulled.
        if (mBillingClient != null && mBillingClient.isReady())
        {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * Method used to start the Setup flow
     *
     */
    public void startSetup()
    {
        Log.d(TAG, "Starting setup.");

        Runnable successRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // The listener hears of success before the purchases query runs, so it can start
                // the SKU query first.
                mBillingUpdatesListener.onBillingClientSetupSuccess();
                Log.d(TAG, "Setup successful. Querying inventory.");
                queryPurchases();
            }
        };

        startServiceConnection(successRunnable);
    }

    /**
     * Each call starts a new connection attempt; executeOnSuccess runs only on OK and may be null.
     */
    public void startServiceConnection(final Runnable executeOnSuccess)
    {
        mBillingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                int billingResponseCode = billingResult.getResponseCode();
                Log.d(TAG, "Setup finished. Response code: " + billingResponseCode + "." + billingResult.getDebugMessage());

                if (billingResponseCode == BillingClient.BillingResponseCode.OK)
                {
                    // From here executeServiceRequest runs requests directly until a disconnect
                    // clears this flag.
                    mIsServiceConnected = true;
                    mBillingUpdatesListener.onServiceConnectionSuccess();
                    if (executeOnSuccess != null)
                    {
                        executeOnSuccess.run();
                    }
                }
                else
                {
                    mBillingUpdatesListener.onServiceConnectionFailure();
                    // Setup failure is reported only while no earlier result was stored; later
                    // reconnect failures report only onServiceConnectionFailure.
                    if (mBillingClientResponseCode == BILLING_MANAGER_NOT_INITIALIZED)
                    {
                        mBillingUpdatesListener.onBillingClientSetupFailed();
                    }
                }

                // Stored after the callbacks, so the check above compares against the previous
                // result.
                mBillingClientResponseCode = billingResponseCode;
            }

            @Override
            public void onBillingServiceDisconnected()
            {
                // The next executeServiceRequest call reconnects before running its request.
                mIsServiceConnected = false;
                mBillingUpdatesListener.onServiceDisconnection();
            }
        });
    }

    public int getBillingClientResponseCode()
    {
        return mBillingClientResponseCode;
    }

    public Context getContext()
    {
        return mActivity;
    }

    /**
     * @param skuId: Product id to look up in the queried SKU details
     */
    private SkuDetails getSkuDetailsBySkuId(String skuId)
    {
        if (skuDetails == null) return null;
        for (SkuDetails details : skuDetails)
        {
            // First match wins; a SKU missing from the list yields null.
            if (details.getSku().equals(skuId)) return details;
        }
        return null;
    }

    private void executeServiceRequest(Runnable runnable)
    {
        if (mIsServiceConnected)
        {
            runnable.run();
        }
        else
        {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }

    /**
     * Null in gives null out, empty in gives an empty list; PENDING and UNSPECIFIED_STATE
     * purchases are dropped.
     */
    private List<Purchase> filterPurchasedPurchases(List<Purchase> purchaseList)
    {
        List<Purchase> validPurchaseList = null;
        if (purchaseList != null)
        {
            validPurchaseList = new ArrayList<Purchase>();

            // Keep only the purchases in the PURCHASED state
            for (Purchase purchase : purchaseList)
            {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                    validPurchaseList.add(purchase);
            }
        }

        return validPurchaseList;
    }

    /**
     * Handle a result from querying of purchases and report an updated list to the listener
     */
    private void onQueryPurchasesFinished(Purchase.PurchasesResult result)
    {
        // Have we been disposed of in the meantime? If so, or bad result code, then quit
        if (mBillingClient == null || result.getResponseCode() != BillingClient.BillingResponseCode.OK)
        {
            Log.w(TAG, "Billing client was null or result code (" + result.getResponseCode()
                    + ") was bad - quitting");
            return;
        }

        // Only OK results get this far and are passed on as OK, so a pending recovery is resolved
        // by this list.
        Log.d(TAG, "Query inventory was successful.");
        handlePurchasesUpdated(BillingClient.BillingResponseCode.OK, result.getPurchasesList());

    }

    /**
     * Handles updated purchases from Google Play and notifies the listener about both successful
     * purchases and failed purchase attempts.
     */
    void handlePurchasesUpdated(int responseCode, List<Purchase> purchases)
    {
        List<Purchase> purchasedPurchases = filterPurchasedPurchases(purchases);
        // Captured and cleared before the switch, so any response ends the recovery;
        // ITEM_ALREADY_OWNED sets it again below.
        boolean wasRecoveryCall = mRetryingAlreadyOwned;
        mRetryingAlreadyOwned = false;

        switch (responseCode)
        {
            case BillingClient.BillingResponseCode.OK:

                // The call was successful and we obtained some purchases - we should now consume them
                if (wasRecoveryCall && (purchasedPurchases == null || purchasedPurchases.size() == 0))
                {
                    // The item was reported as already owned and we queried the purchases to recover it,
                    // however the obtained list is empty, which probably means that there is something wrong with the call
                    mBillingUpdatesListener.onPurchaseFailure("The item is already owned but couldn't find it in the inventory. Try again later.");
                }
                else
                {
                    // The list may be empty, or null when the library returned none, and is passed
                    // on unchanged.
                    mBillingUpdatesListener.onPurchasesUpdated(purchasedPurchases);
                }

                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:

                Log.d(TAG, "onPurchasesUpdated() - the item was already owned - trying to recover it");
                // Set before queryPurchases because, when connected, that query runs synchronously
                // and reaches handlePurchasesUpdated before returning.
                mRetryingAlreadyOwned = true;

                // The item is already owned but we don't have the data of that purchase available
                // query the purchases to recover it
                queryPurchases();
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:

                // The call was cancelled - notify the game so that they can unlock their UI
                Log.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
                mBillingUpdatesListener.onPurchaseCanceled("User cancelled the purchase flow");

                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                // Service was disconnected by the moment the purchase was attempted. Notify the game so they can unlock their UI
                mBillingUpdatesListener.onPurchaseFailure("Connection error");
                break;
            default:
                // We found a different type of error
                Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: " + responseCode);
                mBillingUpdatesListener.onPurchaseFailure("Purchase got unknown resultCode: " + responseCode);
        }
    }

    public void consumeAsync(final String purchaseToken)
    {
        // The set starts empty, so the first token needs no duplicate check.
        if (mTokensToBeConsumed == null)
        {
            mTokensToBeConsumed = new HashSet<>();
        }
        else if (mTokensToBeConsumed.contains(purchaseToken))
        {
            Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }

        mTokensToBeConsumed.add(purchaseToken);

        // Generating Consume Response listener
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener()
        {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken)
            {
                // Uses the token handed back by the library; removing it lets the same token be
                // scheduled again after a failed consume.
                mTokensToBeConsumed.remove(purchaseToken);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    mBillingUpdatesListener.onConsumeSuccess(purchaseToken);
                }
                else
                {
                    mBillingUpdatesListener.onConsumeFailure(purchaseToken);
                }
            }
        };

        // Creating a runnable from the request to use it inside our connection retry policy
        executeServiceRequest(new Runnable()
        {
            @Override
            public void run()
            {
                // Consume the purchase async
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
                // The listener fires for both outcomes; if the reconnect fails, the token stays in
                // the set and later calls for it are skipped.
                mBillingClient.consumeAsync(consumeParams, onConsumeListener);
            }
        });
    }

}

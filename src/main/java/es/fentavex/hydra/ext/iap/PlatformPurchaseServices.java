/*
 * Connects the Play billing callbacks of BillingManager to the native PurchaseServices bridge,
 * passing cppPointer back with each call. startSetup keeps the product ids and starts setup. Setup
 * success queries their details, then pushes the product arrays to the native side and queries
 * owned purchases. Reported purchases enter mPendingTransactions, are validated through
 * PurchaseServices.validate, and stay pending until the native side consumes them by order id
 * through consumeProduct. Consume results are matched back to a pending purchase by token. The
 * pending list is the state shared by all these paths; disconnection or
 * forceFinishPendingTransactions empties it.
 */
package es.fentavex.hydra.ext.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import es.fentavex.hydra.services.PurchaseServices;
import es.fentavex.hydra.services.interfaces.PurchaseServicesBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlatformPurchaseServices extends PurchaseServicesBridge implements BillingManager.BillingUpdatesListener
{
    private static final String TAG = "IAP";
    private static final String GATEWAY_NAME = "google_play";

    private BillingManager mBillingManager;
    private String[] skus;
    /**
     * Handle given back to every PurchaseServices call; startSetup and startPurchase both
     * overwrite it.
     */
    private long cppPointer;
    /**
     * Product id reported with cancel and failure callbacks; a second startPurchase before the
     * first ends replaces it.
     */
    private String mCurrentTransaction;
    /**
     * Purchases reported by billing that are neither consumed nor marked ended by validation;
     * looked up by token, sku or order id.
     */
    private List<Purchase> mPendingTransactions = new ArrayList<>();

    private interface PurchaseSelector
    {
        boolean select(Purchase purchase);
    }

    /**
     * Five parallel lists where index i of each list describes the same purchase; add appends to
     * all five so they stay aligned.
     */
    private class ConsumedItemsData
    {
        public List<String> skus = new ArrayList<>();
        public List<Integer> responseCodes = new ArrayList<>();
        public List<String> orderIds = new ArrayList<>();
        public List<String> payloads = new ArrayList<>();
        public List<String> messages = new ArrayList<>();

        public void add(Purchase purchase, PurchaseServices.ValidationResult validationResult)
        {
            skus.add(purchase.getSku());
            orderIds.add(purchase.getOrderId());
            responseCodes.add(validationResult.getCode());
            payloads.add(validationResult.getPayload());
            messages.add(validationResult.getMessage());
        }
    }

    private void detailedLog(String message)
    {
        Log.d(TAG, message);
    }

    /**
     * Flattens the details into five parallel arrays indexed like skuDetails; for a price of 0.99
     * the micros value is 990000.
     */
    private void updateSkus(List<SkuDetails> skuDetails)
    {
        String[] ids = new String[skuDetails.size()];
        String[] names = new String[skuDetails.size()];
        String[] display_prices = new String[skuDetails.size()];
        long[] amounts_micros = new long[skuDetails.size()];
        String[] currency_codes = new String[skuDetails.size()];

        for (int i = 0; i < skuDetails.size(); i++)
        {
            SkuDetails item = skuDetails.get(i);
            ids[i] = item.getSku();
            names[i] = item.getTitle();
            display_prices[i] = item.getPrice();
            amounts_micros[i] = item.getPriceAmountMicros();
            currency_codes[i] = item.getPriceCurrencyCode();
        }
        PurchaseServices.onUpdateID(ids, names, display_prices, amounts_micros, currency_codes, cppPointer);
    }

    private PurchaseServices.ValidationResult validate(Purchase purchase)
    {
        // The extras map passed to validation is always empty here.
        HashMap<String, String> extrasData = new HashMap<>();
        return PurchaseServices.validate(purchase.getSku(), purchase.getOrderId(), purchase.getOriginalJson(), purchase.getSignature(), extrasData, cppPointer);
    }

    @Override
    public String getGateway()
    {
        return GATEWAY_NAME;
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle)
    {
        mBillingManager = new BillingManager(activity, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    @Override
    public void startSetup(String[] items, long cppPointer)
    {
        this.cppPointer = cppPointer;
        // The array is copied, so later changes to the caller's array do not alter the ids queried
        // once setup succeeds.
        skus = items.clone();
        mBillingManager.startSetup();
    }

    @Override
    public void startPurchase(String productId, long cppPointer)
    {
        this.cppPointer = cppPointer;
        mCurrentTransaction = productId;
        mBillingManager.initiatePurchaseFlow(productId);
    }

    @Override
    public boolean consumeProduct(String productId, String transactionId)
    {
        // transactionId is compared with each pending purchase's order id. true only means the
        // consume was requested; its result arrives later through onConsumeSuccess or
        // onConsumeFailure.
        Purchase pendingPurchase = findPendingPurchaseByOrderId(transactionId);
        if (pendingPurchase != null) {
            consumePurchase(pendingPurchase);
            return true;
        } else {
            PurchaseServices.onConsumeFail(productId, cppPointer);
            return false;
        }
    }

    @Override
    public void forceFinishPendingTransactions()
    {
        Log.w(TAG, "IAP - Forcefull Finishing All Transactions");
        // Consumes are requested before the list is cleared, because consumeAllPendingPurchases
        // reads it. The later consume callbacks search the emptied list, so they send nothing for
        // these tokens.
        consumeAllPendingPurchases();
        mPendingTransactions.clear();
    }

    @Override
    public void onBillingClientSetupSuccess()
    {
        List<String> skuList = new ArrayList<>();
        for(int i = 0; i < skus.length; i++)
            skuList.add(skus[i]);

        // Only the ids given to startSetup are queried, as in-app products.
        mBillingManager.querySkuDetailsAsync(skuList);
    }

    @Override
    public void onBillingClientSetupFailed()
    {
        PurchaseServices.onStartSetupFail(cppPointer);
    }

    @Override
    public void onSkusQuerySuccess(List<SkuDetails> skuDetailsList)
    {
        // A null or empty result returns without notifying the native side and without querying
        // owned purchases.
        if (skuDetailsList == null || skuDetailsList.isEmpty())
            return;

        updateSkus(skuDetailsList);
        PurchaseServices.onGetItemsSuccess(cppPointer);
        // Owned purchases are queried only after details are known, so their reports follow
        // onGetItemsSuccess.
        mBillingManager.queryPurchases();
    }

    @Override
    public void onSkusQueryFailure()
    {
         PurchaseServices.onGetItemsFail( cppPointer );
    }

    @Override
    public void onConsumeSuccess(String purchaseToken)
    {
        detailedLog("Billing service successfully consumed purchase with token: " + purchaseToken);
        // A token not found in the pending list, for example after a disconnection cleared it,
        // produces no native callback.
        Purchase purchase = findPendingPurchaseByToken(purchaseToken);
        if (purchase != null)
        {
            PurchaseServices.onConsumeSuccess(purchase.getSku(), cppPointer);
            mPendingTransactions.remove(purchase);
        }
    }

    @Override
    public void onConsumeFailure(String purchaseToken)
    {
        detailedLog("Billing service failed to consume purchase with token: " + purchaseToken);

        Purchase purchase = findPendingPurchaseByToken(purchaseToken);
        if (purchase != null) {
            PurchaseServices.onConsumeFail(purchase.getSku(), cppPointer);
            // The purchase is dropped even on failure, so a later consumeProduct for its order id
            // fails until billing reports it again.
            mPendingTransactions.remove(purchase);
        }
    }

    @Override
    public void onServiceConnectionSuccess()
    {
        detailedLog("Connection Successful");
    }

    @Override
    public void onServiceConnectionFailure()
    {
        detailedLog("Connection Failed");
    }

    @Override
    public void onServiceDisconnection()
    {
        // Every pending purchase is forgotten; consumeProduct fails for their order ids until
        // billing reports them again.
        mPendingTransactions.clear();
        detailedLog("Disconnected");
    }

    @Override
    public void onPurchaseCanceled(String message)
    {
        PurchaseServices.onPurchaseItemsCancel( mCurrentTransaction, message, cppPointer);
    }

    @Override
    public void onPurchaseFailure(String message)
    {
        PurchaseServices.onPurchaseItemsFail(mCurrentTransaction, message, cppPointer);
    }

    /**
     * The following method is used as the main entry point to the purchase flow. It receives a list of updated purchases that
     * need to be validated and consumed. New purchases are added to the pending transactions and validated.
     */
    @Override
    public void onPurchasesUpdated(List<Purchase> purchases)
    {
        List<Purchase> newTransactions = new ArrayList<>();
        for(Purchase purchase : purchases)
        {
            detailedLog("Purchase Updated: " + purchase.getSku());

            // contains relies on Purchase.equals. A purchase already pending, such as one reported
            // again by a later purchase query, is neither added nor validated a second time.
            if (!mPendingTransactions.contains(purchase))
            {
                mPendingTransactions.add(purchase);
                newTransactions.add(purchase);
            }
        }

        consumePurchasesWithValidation(newTransactions);
    }

    private void consumePurchasesWithValidation(List<Purchase> purchases)
    {
        for(Purchase purchase : purchases)
        {
            consumePurchaseWithValidation(purchase);
        }
    }

    private void consumePurchaseWithValidation(Purchase purchase)
    {
        PurchaseServices.ValidationResult validationResult = validate(purchase);
        ConsumedItemsData consumedItemsData = new ConsumedItemsData();
        consumedItemsData.add(purchase, validationResult);

        // Ending the transaction removes the purchase before the result is reported. A
        // consumeProduct for that order id then fails. Otherwise it stays pending until consumed.
        if (validationResult.isTransactionEnded())
            mPendingTransactions.remove(purchase);

        if (validationResult.isSuccess())
        {
            detailedLog("Valid Purchase: " + purchase.getSku() + " - " + validationResult.getMessage());
            // Each call carries single-element lists. The success call includes the payloads and
            // the failure call does not.
            PurchaseServices.onValidationMultiItemsSuccess(consumedItemsData.skus, consumedItemsData.responseCodes, consumedItemsData.orderIds, consumedItemsData.messages, consumedItemsData.payloads, cppPointer);
        }
        else
        {
            detailedLog("Invalid Purchase: " + purchase.getSku() + " - " + validationResult.getMessage());
            PurchaseServices.onValidationMultiItemsFail(consumedItemsData.skus, consumedItemsData.responseCodes, consumedItemsData.orderIds, consumedItemsData.messages, cppPointer);
        }
    }

    private void consumePurchase(Purchase purchase)
    {
        detailedLog("Consuming Purchase: " + purchase.getSku());
        mBillingManager.consumeAsync(purchase.getPurchaseToken());
    }

    private void consumeAllPendingPurchases()
    {
        for (Purchase purchase : mPendingTransactions)
        {
            // BillingManager.consumeAsync skips a token already scheduled, so repeated calls do
            // not send duplicate consume requests.
            consumePurchase(purchase);
        }
    }

    /**
     * Linear scan returning the first match, or null when none is pending.
     */
    private Purchase findPendingPurchaseByToken(String purchaseToken)
    {
        for (Purchase purchase : mPendingTransactions)
        {
            if (purchase.getPurchaseToken().equals(purchaseToken))
                return purchase;
        }
        return null;
    }

    private Purchase findPendingPurchaseBySku(String sku)
    {
        for (Purchase purchase : mPendingTransactions)
        {
            if (purchase.getSku().equals(sku))
                return purchase;
        }
        return null;
    }

    private Purchase findPendingPurchaseByOrderId(String orderId)
    {
        for (Purchase purchase : mPendingTransactions)
        {
            // getOrderId is called on each pending purchase, and the first purchase whose order id
            // equals the argument is returned.
            if (purchase.getOrderId().equals(orderId))
                return purchase;
        }
        return null;
    }

}

/*
 * Declares the native callbacks that report purchase results to the engine, and ValidationResult,
 * the verdict that native validate hands back synchronously. Whatever cppPointer the engine passed
 * to startSetup or startPurchase comes back unchanged as the last argument of each callback, so
 * native code can match a result to its request.
 */
package es.fentavex.hydra.services;

import java.util.HashMap;
import java.util.List;

/**
 * The engine's purchase callbacks, implemented in native code. cppPointer addresses the native
 * object that started the request.
 */
public class PurchaseServices {

    /**
     * The engine's verdict on a purchase; built by native code.
     */
    public static class ValidationResult {
        private final int mCode;
        private final String mMessage;
        private final String mPayload;
        private final boolean mSuccess;
        private final boolean mTransactionEnded;

        /**
         * Immutable: every field is final and set only here.
         */
        public ValidationResult(int code, String message, String payload, boolean success, boolean transactionEnded) {
            mCode = code;
            mMessage = message;
            mPayload = payload;
            mSuccess = success;
            mTransactionEnded = transactionEnded;
        }

        public int getCode() { return mCode; }

        public String getMessage() { return mMessage; }

        public String getPayload() { return mPayload; }

        public boolean isSuccess() { return mSuccess; }

        public boolean isTransactionEnded() { return mTransactionEnded; }
    }

    /**
     * The five arrays are parallel, with index i of each describing one product, and products the
     * store didn't return are left out; amountsMicros holds millionths, so 990000 is 0.99.
     */
    public static native void onUpdateID(String[] ids, String[] names, String[] displayPrices, long[] amountsMicros, String[] currencyCodes, long cppPointer);
    public static native void onGetItemsSuccess(long cppPointer);
    public static native void onGetItemsFail(long cppPointer);
    public static native void onStartSetupFail(long cppPointer);
    public static native ValidationResult validate(String sku, String orderId, String json, String signature, HashMap<String, String> extrasData, long cppPointer);
    /**
     * These lists are parallel by index, like the arrays of onUpdateID; onValidationMultiItemsFail
     * has no payloads list.
     */
    public static native void onValidationMultiItemsSuccess(List<String> skus, List<Integer> responseCodes, List<String> orderIds, List<String> messages, List<String> payloads, long cppPointer);
    public static native void onValidationMultiItemsFail(List<String> skus, List<Integer> responseCodes, List<String> orderIds, List<String> messages, long cppPointer);
    public static native void onConsumeSuccess(String productId, long cppPointer);
    public static native void onConsumeFail(String productId, long cppPointer);
    public static native void onPurchaseItemsCancel(String productId, String message, long cppPointer);
    public static native void onPurchaseItemsFail(String productId, String message, long cppPointer);
}

/*
 * Stand-in for the native engine (see Engine): plays the natives of services.PurchaseServices.
 * validate answers from its input, as the engine's server check would: a purchase is valid when
 * it is signed and its JSON names the same product and order; a rejected one ends its transaction.
 */
package es.fentavex.engine;

import es.fentavex.hydra.services.PurchaseServices;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.List;

@Implements(value = PurchaseServices.class, isInAndroidSdk = false)
public class ShadowPurchaseServices {
    @Implementation
    protected static void onUpdateID(String[] ids, String[] names, String[] displayPrices, long[] amountsMicros, String[] currencyCodes, long cppPointer) {
        Engine.record("onUpdateID", ids, names, displayPrices, amountsMicros, currencyCodes, cppPointer);
    }

    @Implementation
    protected static void onGetItemsSuccess(long cppPointer) {
        Engine.record("onGetItemsSuccess", cppPointer);
    }

    @Implementation
    protected static void onGetItemsFail(long cppPointer) {
        Engine.record("onGetItemsFail", cppPointer);
    }

    @Implementation
    protected static void onStartSetupFail(long cppPointer) {
        Engine.record("onStartSetupFail", cppPointer);
    }

    @Implementation
    protected static PurchaseServices.ValidationResult validate(String sku, String orderId, String json, String signature, HashMap<String, String> extrasData, long cppPointer) {
        Engine.record("validate", sku, orderId, json, signature, extrasData, cppPointer);
        boolean valid;
        try {
            JSONObject purchase = new JSONObject(json);
            valid = signature != null && !signature.isEmpty()
                    && sku.equals(purchase.optString("productId")) && orderId.equals(purchase.optString("orderId"));
        } catch (JSONException e) {
            valid = false;
        }
        return new PurchaseServices.ValidationResult(valid ? 0 : 1, valid ? "valid" : "rejected", orderId, valid, !valid);
    }

    @Implementation
    protected static void onValidationMultiItemsSuccess(List<String> skus, List<Integer> responseCodes, List<String> orderIds, List<String> messages, List<String> payloads, long cppPointer) {
        Engine.record("onValidationMultiItemsSuccess", skus, responseCodes, orderIds, messages, payloads, cppPointer);
    }

    @Implementation
    protected static void onValidationMultiItemsFail(List<String> skus, List<Integer> responseCodes, List<String> orderIds, List<String> messages, long cppPointer) {
        Engine.record("onValidationMultiItemsFail", skus, responseCodes, orderIds, messages, cppPointer);
    }

    @Implementation
    protected static void onConsumeSuccess(String productId, long cppPointer) {
        Engine.record("onConsumeSuccess", productId, cppPointer);
    }

    @Implementation
    protected static void onConsumeFail(String productId, long cppPointer) {
        Engine.record("onConsumeFail", productId, cppPointer);
    }

    @Implementation
    protected static void onPurchaseItemsCancel(String productId, String message, long cppPointer) {
        Engine.record("onPurchaseItemsCancel", productId, message, cppPointer);
    }

    @Implementation
    protected static void onPurchaseItemsFail(String productId, String message, long cppPointer) {
        Engine.record("onPurchaseItemsFail", productId, message, cppPointer);
    }
}

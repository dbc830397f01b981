/*
 * Delivers SKU details query results, meaning the billing result and the details list, to native
 * code, then calls tryDestroyNative, with both steps inside one lock on the listener.
 */
package es.fentavex.hydra.ext.iap;

import es.fentavex.hydra.util.NativePointerHolder;
import es.fentavex.iap.google.WrappedBillingResult;
import es.fentavex.iap.google.WrappedSkuDetails;
import es.fentavex.iap.google.WrappedSkuDetailsResponseListener;

import java.util.List;

public class NativeSkuDetailsResponseListener extends NativePointerHolder  implements WrappedSkuDetailsResponseListener
{
    NativeSkuDetailsResponseListener(long nativePointer, boolean own)
    {
        super(nativePointer, own);
    }

    @Override
    public void onSkuDetailsResponse(WrappedBillingResult billingResult, List<WrappedSkuDetails> skuDetailsList) {
        // The native callback must return before tryDestroyNative runs, and the shared lock keeps
        // any other synchronized (this) block from running between the two calls.
        synchronized (this) {
            onNativeSkuDetailsResponse(billingResult, skuDetailsList);
            tryDestroyNative();
        }
    }

    private native void onNativeSkuDetailsResponse(WrappedBillingResult billingResult, List<WrappedSkuDetails> skuDetailsList);
}

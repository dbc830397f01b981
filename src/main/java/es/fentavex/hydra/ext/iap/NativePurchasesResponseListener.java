/*
 * Hands the result of a purchases query, meaning the billing result and the purchase list, to
 * native code, then calls tryDestroyNative, all while holding the listener's own lock.
 */
package es.fentavex.hydra.ext.iap;

import es.fentavex.hydra.util.NativePointerHolder;
import es.fentavex.iap.google.WrappedBillingResult;
import es.fentavex.iap.google.WrappedPurchase;
import es.fentavex.iap.google.WrappedPurchasesResponseListener;

import java.util.List;

public class NativePurchasesResponseListener extends NativePointerHolder implements WrappedPurchasesResponseListener
{
    NativePurchasesResponseListener(long nativePointer, boolean own)
    {
        super(nativePointer, own);
    }

    @Override
    public void onQueryPurchasesResponse(WrappedBillingResult billingResult, List<WrappedPurchase> purchases) {
        // The order is fixed: native delivery finishes before tryDestroyNative is called, and both
        // happen under the same monitor.
        synchronized (this) {
            onNativeQueryPurchasesResponse(billingResult, purchases);
            tryDestroyNative();
        }
    }

    private native void onNativeQueryPurchasesResponse(WrappedBillingResult billingResult, List<WrappedPurchase> purchases);
}

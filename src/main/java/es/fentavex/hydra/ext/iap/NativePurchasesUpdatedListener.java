/*
 * Relays purchase updates to native code by passing the billing result and purchase list unchanged
 * to onNativePurchasesUpdated.
 */
package es.fentavex.hydra.ext.iap;

import es.fentavex.hydra.util.NativePointerHolder;
import es.fentavex.iap.google.WrappedBillingResult;
import es.fentavex.iap.google.WrappedPurchase;
import es.fentavex.iap.google.WrappedPurchasesUpdatedListener;

import java.util.List;

public class NativePurchasesUpdatedListener extends NativePointerHolder implements WrappedPurchasesUpdatedListener
{
    NativePurchasesUpdatedListener(long nativePointer, boolean own)
    {
        super(nativePointer, own);
    }

    @Override
    public void onPurchasesUpdated(WrappedBillingResult billingResult, List<WrappedPurchase> purchases) {
        // Unlike the query, consume and SKU listeners, this callback takes no lock and does not
        // call tryDestroyNative after delivery.
        onNativePurchasesUpdated(billingResult, purchases);
    }

    private native void onNativePurchasesUpdated(WrappedBillingResult billingResult, List<WrappedPurchase> purchases);
}

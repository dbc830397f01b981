/*
 * Forwards billing-client connection events to native code: each of the two interface callbacks
 * passes straight to a private native method, and the native pointer and ownership flag are held
 * by NativePointerHolder.
 */
package es.fentavex.hydra.ext.iap;

import es.fentavex.hydra.util.NativePointerHolder;
import es.fentavex.iap.google.WrappedBillingClientStateListener;
import es.fentavex.iap.google.WrappedBillingResult;

public class NativeBillingClientStateListener extends NativePointerHolder implements WrappedBillingClientStateListener
{
    /**
     * Package-private, so only code in this package can create it; both arguments go unchanged to
     * the superclass.
     */
    NativeBillingClientStateListener(long nativePointer, boolean own)
    {
        super(nativePointer, own);
    }

    @Override
    public void onBillingServiceDisconnected() {
        onNativeBillingServiceDisconnected();
    }

    @Override
    public void onBillingSetupFinished(WrappedBillingResult billingResult) {
        onNativeBillingSetupFinished(billingResult);
    }

    private native void onNativeBillingSetupFinished(WrappedBillingResult billingResult);
    private native void onNativeBillingServiceDisconnected();
}

/*
 * Passes a consume result and its purchase token to native code, then calls tryDestroyNative after
 * that delivery.
 */
package es.fentavex.hydra.ext.iap;

import es.fentavex.hydra.util.NativePointerHolder;
import es.fentavex.iap.google.WrappedBillingResult;
import es.fentavex.iap.google.WrappedConsumeResponseListener;

public class NativeConsumeResponseListener extends NativePointerHolder  implements WrappedConsumeResponseListener
{
    NativeConsumeResponseListener(long nativePointer, boolean own)
    {
        super(nativePointer, own);
    }

    @Override
    public void onConsumeResponse(WrappedBillingResult billingResult, String outToken) {
        // Locking on this makes the native callback and tryDestroyNative one step, so no other
        // synchronized (this) block can run between them.
        synchronized (this) {
            onNativeConsumeResponse(billingResult, outToken);
            tryDestroyNative();
        }
    }

    private native void onNativeConsumeResponse(WrappedBillingResult billingResult, String outToken);
}

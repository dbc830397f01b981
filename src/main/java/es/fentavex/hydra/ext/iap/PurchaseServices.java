/*
 * Gives the purchase-services bridge a single NativePurchases instance and passes it the activity
 * when onCreate is called.
 */
package es.fentavex.hydra.ext.iap;

import android.app.Activity;
import android.os.Bundle;

import es.fentavex.hydra.services.interfaces.PurchaseServicesBridge;
import es.fentavex.iap.google.NativePurchases;

public class PurchaseServices extends PurchaseServicesBridge {

    /**
     * This field is final and set when the object is created, so getNativePurchases always returns
     * the same instance.
     */
    final NativePurchases mNativePurchases = new NativePurchases();

    @Override
    public Object getNativePurchases() {
        return mNativePurchases;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstance) {
        mNativePurchases.setActivity(activity);
    }
}

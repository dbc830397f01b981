/*
 * Starts the app: onCreate hands this activity to FileSystem and InfoController, then builds the
 * four platform services in a fixed order. It forwards onCreate, onResume and onActivityResult to
 * each service in that same order. The purchase and crash-reporting services are also kept in
 * static fields, so the engine reaches the same instances that receive the lifecycle calls.
 */
package es.fentavex.hydra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import es.fentavex.hydra.ext.PlatformCrashlyticsServicesBridge;
import es.fentavex.hydra.ext.iap.PlatformPurchaseServices;
import es.fentavex.hydra.services.MarketingAttributionServices;
import es.fentavex.hydra.services.NotificationServices;
import es.fentavex.hydra.services.interfaces.CrashlyticsServicesBridge;
import es.fentavex.hydra.services.interfaces.PurchaseServicesBridge;
import es.fentavex.hydra.services.interfaces.ServiceBridge;

/**
 * The launcher: gives the engine its context and creates the platform services, passing each
 * the activity's lifecycle. The engine reaches them through the static getters.
 */
public class HydraActivity extends Activity {

    /**
     * Both statics are null until the first onCreate and get new instances on every onCreate, so a
     * recreated activity hands the engine fresh services.
     */
    private static PurchaseServicesBridge sPurchaseServices;
    private static CrashlyticsServicesBridge sCrashlyticsServices;

    private ServiceBridge[] mServices;

    public static PurchaseServicesBridge getPurchaseServices() {
        return sPurchaseServices;
    }

    public static CrashlyticsServicesBridge getCrashlyticsServices() {
        return sCrashlyticsServices;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any service is built, so a service's constructor or onCreate already finds
        // these contexts.
        FileSystem.setContext(this);
        InfoController.instance.setContext(this);

        sPurchaseServices = new PlatformPurchaseServices();
        sCrashlyticsServices = new PlatformCrashlyticsServicesBridge();
        mServices = new ServiceBridge[] { MarketingAttributionServices.load(), new NotificationServices(), sPurchaseServices, sCrashlyticsServices };
        for (ServiceBridge service : mServices) {
            service.onCreate(this, savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (ServiceBridge service : mServices) {
            service.onResume();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every service sees every result whatever its requestCode, so each one must skip the
        // codes it didn't start.
        for (ServiceBridge service : mServices) {
            service.onActivityResult(requestCode, resultCode, data);
        }
    }
}

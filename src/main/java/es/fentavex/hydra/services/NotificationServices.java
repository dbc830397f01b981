/*
 * Holds the static link between push registration and the engine. RegistrationReceiver passes a
 * token to onRegistered, which forwards it to whichever listener was set last. getSenderId reads
 * the push sender id from the app's manifest metadata, through the application context that
 * onCreate stores.
 */
package es.fentavex.hydra.services;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import es.fentavex.hydra.services.interfaces.ServiceBridge;

/**
 * Push notifications: hands the push registration token, which RegistrationReceiver gets from
 * the host, to the registered listener, and reads the push sender id from the app's manifest.
 */
public class NotificationServices extends ServiceBridge {

    public interface OnRegisterNotificationListener {
        void onRegister(String token);
    }

    static final String SENDER_ID_KEY = "es.fentavex.hydra.push_sender_id";

    /**
     * Static because the receivers and the engine reach this class without a reference to the
     * instance that HydraActivity builds.
     */
    private static Context sContext;
    private static OnRegisterNotificationListener sRegisterListener;

    public static void setRegisterNotificationListener(OnRegisterNotificationListener listener) {
        sRegisterListener = listener;
    }

    /**
     * The sender id is kept as "id:NUMBER" in the manifest, so that the number is not read as a float.
     */
    public static String getSenderId() {
        try {
            Bundle metaData = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A manifest value "id:42" becomes "42"; this needs onCreate to have stored sContext
            // first.
            return metaData.getString(SENDER_ID_KEY).substring("id:".length());
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    static void onRegistered(String token) {
        // With no listener set, the token is dropped rather than kept, so a listener set later
        // never receives it.
        if (sRegisterListener != null) {
            sRegisterListener.onRegister(token);
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        sContext = activity.getApplicationContext();
    }
}

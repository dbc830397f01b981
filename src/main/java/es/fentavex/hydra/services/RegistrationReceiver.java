/*
 * Reads the token from the registration_id extra and ignores everything else about the broadcast.
 */
package es.fentavex.hydra.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Gets the host's push registration (com.google.android.c2dm.intent.REGISTRATION) and hands its
 * token to NotificationServices.
 */
public class RegistrationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String token = intent.getStringExtra("registration_id");
        // A broadcast without registration_id is ignored, so listeners never get a null token.
        if (token != null) {
            NotificationServices.onRegistered(token);
        }
    }
}

/*
 * Forwards each install-referral broadcast, together with its Context, straight to
 * MarketingAttributionServices.onReferralReceived, with no filtering or parsing of its own.
 */
package es.fentavex.hydra.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Gets the host's install referral (com.android.vending.INSTALL_REFERRER) and hands it to
 * MarketingAttributionServices.
 */
public class ReferralReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MarketingAttributionServices.onReferralReceived(context, intent);
    }
}

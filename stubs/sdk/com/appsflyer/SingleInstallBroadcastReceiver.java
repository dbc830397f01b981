/*
 * Stand-in for the AppsFlyer SDK 4.8 (see AppsFlyerLib): keeps the install referral's referrer.
 */
package com.appsflyer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stores the intent's referrer extra, if any, and sends nothing.
 */
public class SingleInstallBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            AppsFlyerProperties.getInstance().set("referrer", referrer);
        }
    }
}

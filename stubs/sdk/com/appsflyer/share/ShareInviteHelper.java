/*
 * Stand-in for the AppsFlyer SDK 4.8 (see com.appsflyer.AppsFlyerLib): starts invite links and
 * keeps the channel of a tracked invite.
 */
package com.appsflyer.share;

import android.content.Context;

import com.appsflyer.AppsFlyerProperties;

import java.util.Map;

/**
 * trackInvite only records the channel; its context and additional parameters are ignored.
 */
public class ShareInviteHelper {
    public static LinkGenerator generateInviteUrl(Context context) {
        return new LinkGenerator();
    }

    public static void trackInvite(Context context, String channel, Map<String, String> additionalParameters) {
        AppsFlyerProperties.getInstance().set("inviteChannel", channel);
    }
}

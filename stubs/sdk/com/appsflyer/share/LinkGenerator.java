/*
 * Stand-in for the AppsFlyer SDK 4.8 (see com.appsflyer.AppsFlyerLib): builds an invite link on
 * this machine from the OneLink id and the link's parameters, in the order they were given.
 */
package com.appsflyer.share;

import android.content.Context;
import android.net.Uri;

import com.appsflyer.AppsFlyerProperties;
import com.appsflyer.CreateOneLinkHttpTask;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects link parameters in insertion order; a repeated key keeps its first position but takes
 * the new value.
 */
public class LinkGenerator {
    private final Map<String, String> mParameters = new LinkedHashMap<>();

    LinkGenerator() {
    }

    public LinkGenerator setChannel(String channel) {
        mParameters.put("channel", channel);
        return this;
    }

    public LinkGenerator setCampaign(String campaign) {
        mParameters.put("campaign", campaign);
        return this;
    }

    public LinkGenerator setReferrerName(String referrerName) {
        mParameters.put("referrer_name", referrerName);
        return this;
    }

    public LinkGenerator setReferrerImageURL(String referrerImageURL) {
        mParameters.put("referrer_image_url", referrerImageURL);
        return this;
    }

    public LinkGenerator setReferrerUID(String referrerUID) {
        mParameters.put("referrer_uid", referrerUID);
        return this;
    }

    public LinkGenerator addParameters(Map<String, String> parameters) {
        mParameters.putAll(parameters);
        return this;
    }

    public void generateLink(Context context, CreateOneLinkHttpTask.ResponseListener listener) {
        String oneLinkId = AppsFlyerProperties.getInstance().getString("oneLinkId");
        if (oneLinkId == null || oneLinkId.isEmpty()) {
            listener.onResponseError("No OneLink id is set");
            return;
        }
        // The link is built locally under the onelink.invalid host and answered synchronously,
        // with no server request.
        Uri.Builder link = new Uri.Builder().scheme("https").authority("onelink.invalid").appendPath(oneLinkId);
        for (Map.Entry<String, String> parameter : mParameters.entrySet()) {
            link.appendQueryParameter(parameter.getKey(), parameter.getValue());
        }
        listener.onResponse(link.build().toString());
    }
}

/*
 * Stand-in for the AppsFlyer SDK 4.8. The served 4.8.13 lacks setOutOfStore, and 5.x lacks
 * onInstallConversionDataLoaded and enableUninstallTracking, which the project calls. It sends
 * nothing anywhere: it keeps what it is given in AppsFlyerProperties, turns the kept install
 * referrer into the install conversion data when tracking starts, and a launch from an Activity
 * opened with a link into the app-open attribution.
 */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib sInstance = new AppsFlyerLib();

    private final AppsFlyerProperties mProperties = AppsFlyerProperties.getInstance();
    private AppsFlyerConversionListener mConversionListener;

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    /**
     * A fixed text in this stub, where the SDK reports its own version number.
     */
    public String getSdkVersion() {
        return "4.8 (stand-in)";
    }

    public void setDebugLog(boolean enabled) {
        mProperties.set("debugLog", enabled);
    }

    public void init(String devKey, AppsFlyerConversionListener listener, Context context) {
        mProperties.set("devKey", devKey);
        mConversionListener = listener;
    }

    public void setOutOfStore(String sourceName) {
        mProperties.set("outOfStore", sourceName);
    }

    public void setAppInviteOneLink(String oneLinkId) {
        mProperties.set("oneLinkId", oneLinkId);
    }

    public void setAndroidIdData(String androidId) {
        mProperties.set("androidId", androidId);
    }

    public void setCustomerUserId(String id) {
        mProperties.set("customerUserId", id);
    }

    public void setDeviceTrackingDisabled(boolean disabled) {
        mProperties.set("deviceTrackingDisabled", disabled);
    }

    public void enableUninstallTracking(String senderId) {
        mProperties.set("uninstallSenderId", senderId);
    }

    public void updateServerUninstallToken(Context context, String token) {
        mProperties.set("uninstallToken", token);
    }

    /** The install conversion data are the parameters of the kept install referrer. */
    public void startTracking(Application application) {
        mProperties.set("trackingStarted", true);
        String referrer = mProperties.getString("referrer");
        mConversionListener.onInstallConversionDataLoaded(referrer == null ? new HashMap<>() : parameters(Uri.parse("?" + referrer)));
    }

    /** A launch from an Activity opened with a link gives the link and its parameters as the app-open attribution. */
    public void trackAppLaunch(Context context, String devKey) {
        mProperties.set("launchTracked", true);
        Uri link = context instanceof Activity ? ((Activity) context).getIntent().getData() : null;
        if (link != null) {
            Map<String, String> attribution = parameters(link);
            attribution.put("link", link.toString());
            mConversionListener.onAppOpenAttribution(attribution);
        }
    }

    private static Map<String, String> parameters(Uri uri) {
        Map<String, String> parameters = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            parameters.put(name, uri.getQueryParameter(name));
        }
        return parameters;
    }
}

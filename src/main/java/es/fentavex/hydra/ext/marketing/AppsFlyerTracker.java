/*
 * Connects the AppsFlyer attribution SDK to native code. Install conversion data, app-open
 * attribution and invite-link results are passed to static native methods along with a pointer
 * handed over at setup. initAppsFlyer must run first: it stores the dev key, OneLink id and
 * pointer, and registers this object with the marketing and notification services. init(Activity)
 * then starts the SDK and sets the active flag. Most later calls do nothing until init has run,
 * and invite links and install tracking also need a non-empty user id from setUserId.
 */
package es.fentavex.hydra.ext.marketing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.appsflyer.CreateOneLinkHttpTask;
import com.appsflyer.SingleInstallBroadcastReceiver;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;

import es.fentavex.hydra.InfoController;
import es.fentavex.hydra.marketing.MarketingAttributionListener;
import es.fentavex.hydra.services.MarketingAttributionServices;
import es.fentavex.hydra.services.NotificationServices;

import java.util.HashMap;
import java.util.Map;

/**
 * A single-element enum gives one shared instance for the whole process, which the service
 * registries and native callbacks reach.
 */
public enum AppsFlyerTracker implements MarketingAttributionListener, NotificationServices.OnRegisterNotificationListener {
    instance;

    /**
     * Ties a request id and channel to one asynchronous link-generation call, so the reply can be
     * matched to the native request that asked for it.
     */
    private class UserInviteLinkResponseListener implements CreateOneLinkHttpTask.ResponseListener {
        private AppsFlyerTracker mAppsFlyerTracker;
        private final long mRequestId;
        private final String mChannel;

        public UserInviteLinkResponseListener(AppsFlyerTracker appsFlyerTracker, long requestId, String channel) {
            mAppsFlyerTracker = appsFlyerTracker;
            mRequestId = requestId;
            mChannel = channel;
        }

        @Override
        public void onResponse(String response) {
            mAppsFlyerTracker.onUserInviteLinkReceived(mRequestId, response, mChannel);
        }

        @Override
        public void onResponseError(String error) {
            mAppsFlyerTracker.onUserInviteLinkError(mRequestId, error);
        }
    }

    /**
     * Passes SDK conversion callbacks to the tracker, which drops them while inactive; failures
     * are only logged.
     */
    public class AppsFlyerListener implements AppsFlyerConversionListener {
        private AppsFlyerTracker mAppsFlyerTracker;

        public AppsFlyerListener(AppsFlyerTracker appsFlyerTracker) {
            mAppsFlyerTracker = appsFlyerTracker;
        }

        @Override
        public void onInstallConversionDataLoaded(Map<String, String> dataMap) {
            mAppsFlyerTracker.onInstallConversionDataLoaded(dataMap);
        }

        @Override
        public void onInstallConversionFailure(String errorMessage) {
            Log.e(AppsFlyerTracker.TAG, errorMessage);
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> dataMap) {
            mAppsFlyerTracker.onAppOpenAttribution(dataMap);
        }

        @Override
        public void onAttributionFailure(String errorMessage) {
            Log.e(AppsFlyerTracker.TAG, errorMessage);
        }
    }

    static final String TAG = "AppsFlyerTracker";

    private Activity mActivity = null;

    private String mOneLinkId;
    private String mAppsFlyerDevKey;
    private String mUserId;
    /**
     * Set only by init, and never cleared here; it gates forwarding, user id changes and tracking.
     */
    private boolean mActive = false;
    /**
     * Opaque handle that is only passed back to the native callbacks; it stays 0 until
     * initAppsFlyer stores one.
     */
    private long mCppPointer = 0;

    public static native void onReferralAcquired(Map<String, String> dataMap, long cppPointer);
    public static native void onAppOpenAttributionReceived(Map<String, String> dataMap, long cppPointer);
    public static native void onUserInviteLinkReceived(long requestId, String linkUrl, long cppPointer);
    public static native void onUserInviteLinkError(long requestId, String errorMessage, long cppPointer);

    public void generateUserInviteLink(long requestId, String channel, String campaign, String referrerName, String referrerImageURL, String referrerUID, Map<String, String> customParams) {
        // Without init or a user id, the error is reported at once through the native error
        // callback with the same request id.
        if (!mActive || mUserId == null || mUserId.isEmpty()) {
            onUserInviteLinkError(requestId, "The AppsFlyer tracker hasn't been properly initialized");
        } else {
            LinkGenerator aLink = ShareInviteHelper.generateInviteUrl(mActivity);
            aLink.setChannel(channel);

            // Optional fields are skipped when empty, so callers must pass empty strings rather
            // than null.
            if (!campaign.isEmpty()) {
                aLink.setCampaign(campaign);
            }

            if (!referrerName.isEmpty()) {
                aLink.setReferrerName(referrerName);
            }
            if (!referrerImageURL.isEmpty()) {
                aLink.setReferrerImageURL(referrerImageURL);
            }
            if (!referrerUID.isEmpty()) {
                aLink.setReferrerUID(referrerUID);
            }

            aLink.addParameters(customParams);

            // The URL or error arrives later through the listener, which calls back with the
            // original requestId.
            aLink.generateLink(mActivity,new UserInviteLinkResponseListener(this, requestId, channel));
        }
    }

    public String getSDKVersion() {
        return AppsFlyerLib.getInstance().getSdkVersion();
    }

    @Override
    public void init(Activity activity) {
        mActivity = activity;
        mActive = true;

        Context context = mActivity.getApplicationContext();
        AppsFlyerLib.getInstance().setDebugLog(false);
        // mOneLinkId is used below without a null check, so initAppsFlyer must already have set
        // it.
        AppsFlyerLib.getInstance().init(mAppsFlyerDevKey, new AppsFlyerListener(this), context);
        String installerPackage = mActivity.getPackageManager().getInstallerPackageName(context.getPackageName());
        // Any installer other than the Play Store or Amazon Appstore package is reported to the
        // SDK as an out-of-store source, using that installer's package name.
        if (!"com.android.vending".equals(installerPackage) && !"com.amazon.venezia".equals(installerPackage)) {
            AppsFlyerLib.getInstance().setOutOfStore(installerPackage);
        }
        if (!mOneLinkId.isEmpty()) {
            AppsFlyerLib.getInstance().setAppInviteOneLink(mOneLinkId);
        }
        AppsFlyerLib.getInstance().setAndroidIdData(InfoController.instance.getDeviceAndroidId());
    }

    public void initAppsFlyer(String devKey, String oneLinkId, long pointer) {
        mAppsFlyerDevKey = devKey;
        mOneLinkId = oneLinkId;
        mCppPointer = pointer;

        MarketingAttributionServices.registerListener(this);

        NotificationServices.setRegisterNotificationListener(this);
    }

    public boolean isAnonymousUser() {
        // Before init this gives false; after init it reads the SDK's deviceTrackingDisabled
        // property, which defaults to false.
        return mActive ? AppsFlyerProperties.getInstance().getBoolean("deviceTrackingDisabled", false) : false;
    }

    public void onAppOpenAttribution(Map<String, String> dataMap) {
        if (mActive) {
            AppsFlyerTracker.onAppOpenAttributionReceived(dataMap, mCppPointer);
        }
    }
    public void onInstallConversionDataLoaded(Map<String, String> dataMap) {
        if (mActive) {
            AppsFlyerTracker.onReferralAcquired(dataMap, mCppPointer);
        }
    }

    @Override
    public void onReceive(Intent intent) {
        new SingleInstallBroadcastReceiver().onReceive(mActivity, intent);
    }

    @Override
    public void onRegister(String token) {
        // The push token is reused as the SDK's uninstall-tracking token.
        AppsFlyerLib.getInstance().updateServerUninstallToken(mActivity.getApplication(), token);
    }

    @Override
    public void onResume() {

    }

    /**
     * This is not gated by mActive, so errors raised before init still reach native code.
     */
    public void onUserInviteLinkError(long requestId, String errorMessage) {
        onUserInviteLinkError(requestId, errorMessage, mCppPointer);
    }
    public void onUserInviteLinkReceived(long requestId, String url, String channel) {
        // The share is recorded for the channel before the active check, so it runs even while
        // inactive.
        ShareInviteHelper.trackInvite(mActivity, channel, new HashMap<>());
        if (mActive) {
            onUserInviteLinkReceived(requestId, url, mCppPointer);
        }
    }

    public void setIsAnonymousUser(boolean value) {
        if (mActive) {
            AppsFlyerLib.getInstance().setDeviceTrackingDisabled(value);
        }
    }

    public void setUserId(String userId) {
        // A user id set before init is dropped, which leaves invite links and install tracking
        // blocked.
        if (mActive) {
            mUserId = userId;
            AppsFlyerLib.getInstance().setCustomerUserId(mUserId);
        }
    }

    public void trackInstall(boolean reinstall) {
        if (mActive && mUserId != null && !mUserId.isEmpty()) {
            // Uninstall tracking is enabled with the notification sender id before tracking starts
            // and the launch is reported.
            AppsFlyerLib.getInstance().enableUninstallTracking(NotificationServices.getSenderId());
            AppsFlyerLib.getInstance().startTracking(mActivity.getApplication());
            AppsFlyerLib.getInstance().trackAppLaunch(mActivity, mAppsFlyerDevKey);
        }
    }
}

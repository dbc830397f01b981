/*
 * Stand-in for the native engine (see Engine): plays AppsFlyerTracker's natives.
 */
package es.fentavex.engine;

import es.fentavex.hydra.ext.marketing.AppsFlyerTracker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;

@Implements(value = AppsFlyerTracker.class, isInAndroidSdk = false)
public class ShadowAppsFlyerTracker {
    @Implementation
    protected static void onReferralAcquired(Map<String, String> dataMap, long cppPointer) {
        Engine.record("onReferralAcquired", dataMap, cppPointer);
    }

    @Implementation
    protected static void onAppOpenAttributionReceived(Map<String, String> dataMap, long cppPointer) {
        Engine.record("onAppOpenAttributionReceived", dataMap, cppPointer);
    }

    @Implementation
    protected static void onUserInviteLinkReceived(long requestId, String linkUrl, long cppPointer) {
        Engine.record("onUserInviteLinkReceived", requestId, linkUrl, cppPointer);
    }

    @Implementation
    protected static void onUserInviteLinkError(long requestId, String errorMessage, long cppPointer) {
        Engine.record("onUserInviteLinkError", requestId, errorMessage, cppPointer);
    }
}

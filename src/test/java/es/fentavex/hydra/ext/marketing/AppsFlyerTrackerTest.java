/*
 * Checks the tracker after HydraActivity starts and initAppsFlyer runs. It covers key and
 * installer reporting, install tracking that needs a user id, referral and deep-link attribution
 * reaching the engine, invite-link building, anonymity, and a push registration becoming the
 * uninstall token. The SDK properties are one shared instance, so each test reads its effects from
 * there.
 */
package es.fentavex.hydra.ext.marketing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.appsflyer.AppsFlyerProperties;

import es.fentavex.engine.Engine;
import es.fentavex.hydra.HydraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** What the engine does after HydraActivity started: initAppsFlyer, then the tracker's calls. */
@RunWith(RobolectricTestRunner.class)
public class AppsFlyerTrackerTest {
    private static final String PACKAGE = "es.fentavex.chefparadise";

    private final AppsFlyerTracker tracker = AppsFlyerTracker.instance;
    private final AppsFlyerProperties properties = AppsFlyerProperties.getInstance();
    private HydraActivity activity;

    /**
     * Can be called again with a different launch intent or installer; each call rebuilds the
     * activity and runs init again, with 42 as the value that the engine callbacks carry back.
     */
    private void start(Intent intent, String installer) {
        activity = Robolectric.buildActivity(HydraActivity.class, intent).setup().get();
        activity.getPackageManager().setInstallerPackageName(PACKAGE, installer);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-7");
        // The shared properties outlive a restart, so any earlier out-of-store installer is
        // cleared before init decides again.
        properties.set("outOfStore", null);
        // The android id and installer are set first because init reads them.
        tracker.initAppsFlyer("dev-key", "chef", 42);
    }

    @Before
    public void startApp() {
        start(null, "es.example.market");
    }

    @Test
    public void initGivesTheSdkItsKeysAndReportsOtherInstallersAsOutOfStore() {
        assertEquals("dev-key", properties.getString("devKey"));
        assertEquals("chef", properties.getString("oneLinkId"));
        assertEquals("android-7", properties.getString("androidId"));
        // An installer other than com.android.vending is reported as outOfStore.
        assertEquals("es.example.market", properties.getString("outOfStore"));

        start(null, "com.android.vending");
        assertNull(properties.getString("outOfStore"));
    }

    @Test
    public void trackInstallNeedsAUserIdAndUsesTheManifestSenderId() {
        properties.set("trackingStarted", false);
        tracker.setUserId("");
        tracker.trackInstall(false);
        // trackingStarted is preset to false and must stay so, because an empty user id blocks
        // tracking.
        assertFalse(properties.getBoolean("trackingStarted", true));

        tracker.setUserId("player-1");
        tracker.trackInstall(false);
        assertEquals("player-1", properties.getString("customerUserId"));
        // The uninstall sender id is the manifest's push sender id as getSenderId returns it,
        // without its prefix.
        assertEquals("112233445566", properties.getString("uninstallSenderId"));
        assertTrue(properties.getBoolean("trackingStarted", false));
        assertTrue(properties.getBoolean("launchTracked", false));
    }

    @Test
    public void installReferralAndAppOpenLinkReachTheEngine() {
        // The referral's query string is split into a map, so
        // utm_source=friend&utm_campaign=spring gives two entries; the map reaches the engine only
        // once trackInstall runs.
        activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=friend&utm_campaign=spring"));
        shadowOf(Looper.getMainLooper()).idle();
        tracker.setUserId("player-1");
        tracker.trackInstall(false);
        Map<String, String> referral = new HashMap<>();
        referral.put("utm_source", "friend");
        referral.put("utm_campaign", "spring");
        assertArrayEquals(new Object[] {referral, 42L}, Engine.calls("onReferralAcquired").get(0));
        // The app was launched without a link, so no app-open attribution is sent.
        assertTrue(Engine.calls("onAppOpenAttributionReceived").isEmpty());

        start(new Intent(Intent.ACTION_VIEW, Uri.parse("chefparadise://open?promo=cake")), "com.android.vending");
        tracker.trackInstall(false);
        Map<String, String> attribution = new HashMap<>();
        attribution.put("promo", "cake");
        attribution.put("link", "chefparadise://open?promo=cake");
        // The attribution holds the link's query parameters plus the whole link under the key
        // link.
        assertArrayEquals(new Object[] {attribution, 42L}, Engine.calls("onAppOpenAttributionReceived").get(0));
    }

    @Test
    public void inviteLinksCarryTheirFieldsAndTrackTheChannel() {
        tracker.setUserId("player-1");
        Map<String, String> custom = new LinkedHashMap<>();
        custom.put("level", "3");
        // The empty fifth argument is left out of the link, and custom keys follow the fixed
        // fields in insertion order, hence the LinkedHashMap.
        tracker.generateUserInviteLink(8, "mail", "spring", "Ana", "", "uid-1", custom);

        assertArrayEquals(new Object[] {8L, "https://onelink.invalid/chef?channel=mail&campaign=spring&referrer_name=Ana&referrer_uid=uid-1&level=3", 42L},
                Engine.calls("onUserInviteLinkReceived").get(0));
        // Generating the link also records its channel.
        assertEquals("mail", properties.getString("inviteChannel"));
    }

    @Test
    public void anonymityAfterInitAndTheSdkVersion() {
        tracker.setIsAnonymousUser(true);
        // After init, the anonymity flag round-trips both ways.
        assertTrue(tracker.isAnonymousUser());
        tracker.setIsAnonymousUser(false);
        assertFalse(tracker.isAnonymousUser());
        assertEquals("4.8 (stand-in)", tracker.getSDKVersion());
    }

    @Test
    public void aPushRegistrationBecomesTheUninstallToken() {
        // NotificationServices.onRegistered only calls the register listener, so the token can
        // reach the tracker's uninstall token only through that listener.
        activity.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION")
                .addCategory(PACKAGE).putExtra("registration_id", "push-token"));
        // The broadcast is delivered on the main looper; idle runs the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("push-token", properties.getString("uninstallToken"));
    }
}

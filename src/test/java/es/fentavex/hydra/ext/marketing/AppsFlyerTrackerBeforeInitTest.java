/*
 * Checks the tracker when initAppsFlyer was never called. Setting the user id, tracking the
 * install and setting anonymity leave the SDK properties untouched. An invite link request fails
 * at once through onUserInviteLinkError.
 */
package es.fentavex.hydra.ext.marketing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.appsflyer.AppsFlyerProperties;

import es.fentavex.engine.Engine;
import es.fentavex.hydra.HydraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Alone in its class: surefire gives each class its own JVM, so AppsFlyerTracker is not yet initialised here. */
@RunWith(RobolectricTestRunner.class)
public class AppsFlyerTrackerBeforeInitTest {
    @Test
    public void beforeInitTheUserIdAndAnonymityAreIgnoredAndInviteLinksFail() {
        // Starts the activity only; nothing here calls initAppsFlyer.
        Robolectric.buildActivity(HydraActivity.class).setup();
        AppsFlyerTracker tracker = AppsFlyerTracker.instance;
        AppsFlyerProperties properties = AppsFlyerProperties.getInstance();

        tracker.setUserId("player-1");
        tracker.trackInstall(false);
        assertNull(properties.getString("customerUserId"));
        assertNull(properties.getString("trackingStarted"));

        tracker.setIsAnonymousUser(true);
        assertNull(properties.getString("deviceTrackingDisabled"));
        // Even with the property set directly, isAnonymousUser answers false before init.
        properties.set("deviceTrackingDisabled", true);
        assertFalse(tracker.isAnonymousUser());

        tracker.generateUserInviteLink(7, "mail", "", "", "", "", Collections.emptyMap());
        assertEquals(Collections.singletonList("onUserInviteLinkError"), Engine.names().subList(1, Engine.names().size()));
        // The request id comes back as a long; the last argument is 0, where initialised tests see
        // the value given to initAppsFlyer.
        assertArrayEquals(new Object[] {7L, "The AppsFlyer tracker hasn't been properly initialized", 0L}, Engine.calls("onUserInviteLinkError").get(0));
    }
}

/*
 * Drives the crash bridge that HydraActivity installs and checks that each call lands in
 * FirebaseCrashlytics unchanged.
 */
package es.fentavex.hydra.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import es.fentavex.hydra.HydraActivity;
import es.fentavex.hydra.services.interfaces.CrashlyticsServicesBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlatformCrashlyticsServicesBridgeTest {
    @Test
    public void logKeysUserIdAndPreviousCrashReachCrashlytics() {
        // setup runs onCreate, which builds the bridge that the getter returns.
        Robolectric.buildActivity(HydraActivity.class).setup();
        CrashlyticsServicesBridge bridge = HydraActivity.getCrashlyticsServices();
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

        bridge.log("level loaded");
        bridge.setCustomKey("long", 5L);
        bridge.setCustomKey("string", "five");
        bridge.setCustomKey("int", 5);
        bridge.setCustomKey("boolean", true);
        bridge.setCustomKey("float", 5.5f);
        bridge.setCustomKey("double", 5.5d);
        bridge.setUserId("player-1");

        // Only the last log entry is checked, so any earlier entries don't matter.
        assertEquals("level loaded", crashlytics.getLog().get(crashlytics.getLog().size() - 1));
        Map<String, Object> keys = new HashMap<>();
        keys.put("long", 5L);
        keys.put("string", "five");
        keys.put("int", 5);
        keys.put("boolean", true);
        keys.put("float", 5.5f);
        keys.put("double", 5.5d);
        // Map equality checks types: a 5 stored as a Long would not equal the Integer 5 here, so
        // each overload must keep its own type.
        assertEquals(keys, crashlytics.getCustomKeys());
        assertEquals("player-1", crashlytics.getUserId());

        assertFalse(bridge.didCrashOnPreviousExecution());
        // The flag is set after the bridge exists, so the bridge must read it on each call rather
        // than at creation.
        crashlytics.setCrashedOnPreviousExecution(true);
        assertTrue(bridge.didCrashOnPreviousExecution());
    }
}

/*
 * Checks under Robolectric that broadcasts sent through a started HydraActivity reach the
 * services. An install-referrer broadcast goes to every registered MarketingAttributionListener,
 * and a listener registered later gets it replayed when it registers. A push-registration
 * broadcast hands its registration_id to the listener set on NotificationServices. Broadcasts are
 * only delivered once the main Looper is idled, so each assertion on them comes after that step.
 */
package es.fentavex.hydra.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import es.fentavex.hydra.HydraActivity;
import es.fentavex.hydra.marketing.MarketingAttributionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The host's broadcasts reach the services through the receivers that the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    /**
     * Keeps the activity passed to init, every referrer extra in arrival order, and a count of
     * onResume calls.
     */
    private static class RecordingListener implements MarketingAttributionListener {
        Activity activity;
        final List<String> referrers = new ArrayList<>();
        int resumes;

        @Override
        public void init(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Intent intent) {
            referrers.add(intent.getStringExtra("referrer"));
        }

        @Override
        public void onResume() {
            resumes++;
        }
    }

    private static String last(List<String> values) {
        return values.get(values.size() - 1);
    }

    @Test
    public void aReferralReachesEveryListenerAndIsReplayedToLaterOnes() {
        ActivityController<HydraActivity> controller = Robolectric.buildActivity(HydraActivity.class).setup();
        RecordingListener early = new RecordingListener();
        MarketingAttributionServices.registerListener(early);
        // The activity already exists, so registering passes it to init at once.
        assertSame(controller.get(), early.activity);

        controller.get().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=friend"));
        // Without idling the Looper, the broadcast is still queued and the referrer list is empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("utm_source=friend", last(early.referrers));

        RecordingListener late = new RecordingListener();
        MarketingAttributionServices.registerListener(late);
        // The late listener receives exactly the one earlier referral during registerListener
        // itself.
        assertEquals(Collections.singletonList("utm_source=friend"), late.referrers);
        assertSame(controller.get(), late.activity);

        // The resume during setup came before either listener registered, so one pause and resume
        // gives each a count of 1.
        controller.pause().resume();
        assertEquals(1, early.resumes);
        assertEquals(1, late.resumes);
    }

    @Test
    public void aPushRegistrationReachesTheRegisteredListener() {
        HydraActivity activity = Robolectric.buildActivity(HydraActivity.class).setup().get();
        List<String> tokens = new ArrayList<>();
        NotificationServices.setRegisterNotificationListener(tokens::add);

        activity.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION")
                .addCategory("es.fentavex.chefparadise").putExtra("registration_id", "push-token"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("push-token"), tokens);
    }
}

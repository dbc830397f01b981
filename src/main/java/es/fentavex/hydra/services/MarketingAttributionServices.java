/*
 * Keeps a single service that passes a referral intent to marketing-attribution listeners and
 * forwards resume events to them. The static entry points delegate to one shared instance. The
 * latest non-null intent is stored and replayed to listeners that register later. Listeners
 * receive the activity saved by onCreate, so a listener registered before onCreate is given null.
 */
package es.fentavex.hydra.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import es.fentavex.hydra.marketing.MarketingAttributionListener;
import es.fentavex.hydra.services.interfaces.ServiceBridge;

import java.util.Vector;

public class MarketingAttributionServices extends ServiceBridge {

    private Activity mActivity;
    private Intent mIntent; // Kept so that listeners registered later also receive it
    private Vector<MarketingAttributionListener> mListeners = new Vector<MarketingAttributionListener>();

    /**
     * Created when the class loads, so load and both static methods always act on this same
     * object.
     */
    private static MarketingAttributionServices instance = new MarketingAttributionServices();

    public static MarketingAttributionServices load() {
        return instance;
    }

    public static void onReferralReceived(Context context, Intent intent) {
        instance.onReferral(context, intent);
    }

    public static void registerListener(MarketingAttributionListener listener) {
        instance.onRegisterListener(listener);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
    }

    void onReferral(Context context, Intent intent) {
        // A null intent is ignored and leaves any earlier intent in place for later listeners.
        if (intent != null) {
            mIntent = intent;
            for (MarketingAttributionListener listener : mListeners) {
                listener.onReceive(mIntent);
            }
        }
    }

    void onRegisterListener(MarketingAttributionListener listener) {
        // Runs before the listener is added and before any replay, so onReceive never reaches an
        // uninitialised listener.
        listener.init(mActivity);
        mListeners.add(listener);
        // Replays the stored referral so that a listener added after it arrived still gets it
        // once.
        if (mIntent != null) {
            listener.onReceive(mIntent);
        }
    }

    @Override
    public void onResume() {
        for (MarketingAttributionListener listener : mListeners) {
            listener.onResume();
        }
    }
}

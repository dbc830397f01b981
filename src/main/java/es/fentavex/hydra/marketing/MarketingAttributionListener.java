/*
 * Contract for an attribution tracker: it gets the activity once through init, then every referral
 * intent and every activity resume.
 */
package es.fentavex.hydra.marketing;

import android.app.Activity;
import android.content.Intent;

/**
 * A tracker registered with MarketingAttributionServices: it gets the activity, every install
 * referral and the activity's resumes.
 */
public interface MarketingAttributionListener {
    void init(Activity activity);

    void onReceive(Intent intent);

    void onResume();
}

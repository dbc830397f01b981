/*
 * Implements the crash-reporting bridge by passing every call straight to the Firebase Crashlytics
 * singleton, so code using CrashlyticsServicesBridge avoids depending on Firebase directly. No
 * state is kept here; each method looks up the shared instance when called.
 */
package es.fentavex.hydra.ext;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import es.fentavex.hydra.services.interfaces.CrashlyticsServicesBridge;

public class PlatformCrashlyticsServicesBridge extends CrashlyticsServicesBridge {
    /**
     * Asks Crashlytics whether the previous run of the app crashed.
     */
    @Override
    public boolean didCrashOnPreviousExecution() { return FirebaseCrashlytics.getInstance().didCrashOnPreviousExecution(); }

    @Override
    public void log(String message) { FirebaseCrashlytics.getInstance().log(message); }

    /**
     * Each setCustomKey overload hands its value to Crashlytics unchanged, with its own Java type.
     */
    @Override
    public void setCustomKey(String key, long value) { FirebaseCrashlytics.getInstance().setCustomKey(key, value); }

    @Override
    public void setCustomKey(String key, String value) { FirebaseCrashlytics.getInstance().setCustomKey(key, value); }

    @Override
    public void setCustomKey(String key, int value) { FirebaseCrashlytics.getInstance().setCustomKey(key, value); }

    @Override
    public void setCustomKey(String key, boolean value) { FirebaseCrashlytics.getInstance().setCustomKey(key, value); }

    @Override
    public void setCustomKey(String key, float value) { FirebaseCrashlytics.getInstance().setCustomKey(key, value); }

    @Override
    public void setCustomKey(String key, double value) { FirebaseCrashlytics.getInstance().setCustomKey(key, value); }

    /**
     * Crashlytics attaches this ID to later crash reports.
     */
    @Override
    public void setUserId(String userId) { FirebaseCrashlytics.getInstance().setUserId(userId); }
}

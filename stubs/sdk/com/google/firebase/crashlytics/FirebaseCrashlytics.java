/*
 * Stand-in for Firebase Crashlytics. 18.4.3 is served, but only as some twenty AARs whose start
 * needs Android's Gradle build to merge their manifests and a Google services config. It sends
 * nothing anywhere: it keeps the log, the custom keys with their types and the user id.
 */
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps logs, typed custom keys and the user id in memory; nothing is reported.
 */
public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics sInstance = new FirebaseCrashlytics();

    private final List<String> mLog = new ArrayList<>();
    private final Map<String, Object> mCustomKeys = new HashMap<>();
    private String mUserId;
    private boolean mCrashedOnPreviousExecution;

    public static FirebaseCrashlytics getInstance() {
        return sInstance;
    }

    public boolean didCrashOnPreviousExecution() {
        // False unless setCrashedOnPreviousExecution set it, as no crash data is read.
        return mCrashedOnPreviousExecution;
    }

    public void log(String message) {
        mLog.add(message);
    }

    public void setCustomKey(String key, long value) {
        mCustomKeys.put(key, value);
    }

    public void setCustomKey(String key, String value) {
        mCustomKeys.put(key, value);
    }

    public void setCustomKey(String key, int value) {
        mCustomKeys.put(key, value);
    }

    public void setCustomKey(String key, boolean value) {
        mCustomKeys.put(key, value);
    }

    public void setCustomKey(String key, float value) {
        mCustomKeys.put(key, value);
    }

    public void setCustomKey(String key, double value) {
        mCustomKeys.put(key, value);
    }

    public void setUserId(String identifier) {
        mUserId = identifier;
    }

    /** Test control: whether the previous run is to count as crashed. */
    public void setCrashedOnPreviousExecution(boolean crashed) {
        mCrashedOnPreviousExecution = crashed;
    }

    public List<String> getLog() {
        return mLog;
    }

    public Map<String, Object> getCustomKeys() {
        return mCustomKeys;
    }

    public String getUserId() {
        return mUserId;
    }
}

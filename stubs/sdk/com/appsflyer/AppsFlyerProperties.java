/*
 * Stand-in for the AppsFlyer SDK 4.8 (see AppsFlyerLib): the values that the SDK was given.
 */
package com.appsflyer;

import java.util.HashMap;
import java.util.Map;

/**
 * One process-wide in-memory map; getBoolean gives the default unless a Boolean is stored.
 */
public class AppsFlyerProperties {
    private static final AppsFlyerProperties sInstance = new AppsFlyerProperties();

    private final Map<String, Object> mValues = new HashMap<>();

    public static AppsFlyerProperties getInstance() {
        return sInstance;
    }

    public void set(String key, Object value) {
        mValues.put(key, value);
    }

    public String getString(String key) {
        Object value = mValues.get(key);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = mValues.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }
}

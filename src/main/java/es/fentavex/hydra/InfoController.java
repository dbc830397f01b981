/*
 * Answers permission and device-id queries from the one Context that HydraActivity sets on each
 * onCreate, so every query needs setContext to have run first.
 */
package es.fentavex.hydra;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * Device and app facts, answered from the context that HydraActivity gives it.
 */
public enum InfoController {
    instance;

    private Context mContext;

    public void setContext(Context context) {
        mContext = context;
    }

    public boolean hasPermission(String permission) {
        return mContext.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public String getDeviceAndroidId() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

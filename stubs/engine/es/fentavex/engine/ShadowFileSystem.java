/*
 * Stand-in for the native engine (see Engine): plays FileSystem's native.
 */
package es.fentavex.engine;

import android.content.res.AssetManager;

import es.fentavex.hydra.FileSystem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = FileSystem.class, isInAndroidSdk = false)
public class ShadowFileSystem {
    @Implementation
    protected static void setAssetManager(AssetManager manager) {
        Engine.record("setAssetManager", manager);
    }
}

/*
 * The default lifecycle hooks are empty, so a subclass that ignores a call needs no override;
 * HydraActivity invokes all three on every service in its array.
 */
package es.fentavex.hydra.services.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of every platform service. HydraActivity creates each service once and passes it these
 * lifecycle calls; a service overrides only the ones it needs.
 */
public abstract class ServiceBridge {
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

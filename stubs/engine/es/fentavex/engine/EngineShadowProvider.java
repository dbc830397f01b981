/*
 * Stand-in for the native engine (see Engine): Robolectric calls this between tests, so each test
 * reads only the engine calls of its own.
 */
package es.fentavex.engine;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class EngineShadowProvider implements ShadowProvider {
    @Override
    public void reset(ClassTracker classTracker) {
        Engine.reset();
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }
}

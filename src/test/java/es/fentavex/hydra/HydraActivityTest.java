/*
 * Checks that starting HydraActivity installs the concrete purchase and crash services behind its
 * static getters and hands the activity's asset manager to the engine. It also checks that the
 * package both declares and requests its own C2D_MESSAGE permission.
 */
package es.fentavex.hydra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import es.fentavex.chefparadise.Manifest;
import es.fentavex.engine.Engine;
import es.fentavex.hydra.ext.PlatformCrashlyticsServicesBridge;
import es.fentavex.hydra.ext.iap.PlatformPurchaseServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HydraActivityTest {
    @Test
    public void startCreatesTheServicesAndHandsTheAssetsToTheEngine() {
        HydraActivity activity = Robolectric.buildActivity(HydraActivity.class).setup().get();

        assertTrue(HydraActivity.getPurchaseServices() instanceof PlatformPurchaseServices);
        assertTrue(HydraActivity.getCrashlyticsServices() instanceof PlatformCrashlyticsServicesBridge);
        // Exactly one call is expected, so the asset manager is handed over once per start.
        assertEquals(1, Engine.calls("setAssetManager").size());
        assertEquals(activity.getAssets(), Engine.calls("setAssetManager").get(0)[0]);
    }

    @Test
    public void thePackageDeclaresAndUsesTheC2dMessagePermission() throws Exception {
        // Building without setup skips onCreate; the package manager alone answers the permission
        // queries.
        PackageManager packageManager = Robolectric.buildActivity(HydraActivity.class).get().getPackageManager();
        PermissionInfo permission = packageManager.getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0);
        assertEquals("es.fentavex.chefparadise", permission.packageName);
        // Signature protection lets only apps signed with the same certificate hold the
        // permission.
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, permission.getProtection());
        PackageInfo info = packageManager.getPackageInfo("es.fentavex.chefparadise", PackageManager.GET_PERMISSIONS);
        assertTrue(Arrays.asList(info.requestedPermissions).contains(Manifest.permission.C2D_MESSAGE));
    }
}

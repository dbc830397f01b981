/*
 * Stand-in for the native engine (see Engine): the start. Robolectric, as the host, builds
 * HydraActivity; then this does the engine's part once, printing each call that reaches the
 * engine. Not part of the default test run: mvn -q test -Dtest=EngineStart
 */
package es.fentavex.engine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import es.fentavex.hydra.FileSystem;
import es.fentavex.hydra.HydraActivity;
import es.fentavex.hydra.ext.marketing.AppsFlyerTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineStart {
    @Test
    public void start() throws Exception {
        Engine.sPrinting = true;
        System.out.println("host -> HydraActivity");
        Robolectric.buildActivity(HydraActivity.class).setup();

        System.out.println("home: " + FileSystem.homeDirectory());
        System.out.println("cache: " + FileSystem.cacheDirectory());
        System.out.println("tmp: " + FileSystem.tmpDirectory());
        System.out.println("sd card: " + FileSystem.sdCardRootDirectory());
        System.out.println("application support: " + FileSystem.applicationSupportDirectory());
        System.out.println("resources: " + FileSystem.resourcesDirectory());
        System.out.println("asset folders: " + FileSystem.getContentsInAssetsDirectory("", true, false));
        System.out.println("asset files in hydra: " + FileSystem.getContentsInAssetsDirectory("hydra", true, true));

        BillingClient.addProduct("{\"productId\":\"coins_100\",\"title\":\"100 coins (Chef Paradise)\",\"price\":\"0,99 €\",\"price_amount_micros\":990000,\"price_currency_code\":\"EUR\"}");
        BillingClient.addProduct("{\"productId\":\"chef_hat\",\"title\":\"Chef hat (Chef Paradise)\",\"price\":\"1,99 €\",\"price_amount_micros\":1990000,\"price_currency_code\":\"EUR\"}");
        HydraActivity.getPurchaseServices().startSetup(new String[] {"coins_100", "chef_hat"}, 1);
        shadowOf(Looper.getMainLooper()).idle();

        AppsFlyerTracker.instance.initAppsFlyer("dev-key", "chef", 2);
        AppsFlyerTracker.instance.setUserId("player-1");
        AppsFlyerTracker.instance.trackInstall(false);

        HydraActivity.getCrashlyticsServices().log("engine started");
        HydraActivity.getCrashlyticsServices().setUserId("player-1");
        System.out.println("done: " + Engine.names().size() + " calls reached the engine");
    }
}

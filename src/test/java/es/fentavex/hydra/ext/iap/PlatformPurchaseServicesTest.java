/*
 * Exercises the purchase flow end to end through the bridge that HydraActivity installs. It covers
 * catalogue setup, unknown products, validation of paid and rejected purchases, consumption,
 * cancelled and already-owned flows, forced finishing and disconnection. The BillingClient hooks
 * queue the store's next answers, and the main looper is idled so posted billing callbacks run.
 * Each result is then read back by name from the engine's recorded native calls.
 */
package es.fentavex.hydra.ext.iap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;

import es.fentavex.engine.Engine;
import es.fentavex.hydra.HydraActivity;
import es.fentavex.hydra.services.interfaces.PurchaseServicesBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** The engine drives purchases through HydraActivity's PlatformPurchaseServices; results reach the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlatformPurchaseServicesTest {
    /**
     * Any value works; every native call must carry it back as its last argument.
     */
    private static final long POINTER = 9;

    private PurchaseServicesBridge purchases;

    @Before
    public void startApp() throws Exception {
        BillingClient.reset();
        BillingClient.addProduct("{\"productId\":\"coins_100\",\"title\":\"100 coins (Chef Paradise)\",\"price\":\"0,99 €\",\"price_amount_micros\":990000,\"price_currency_code\":\"EUR\"}");
        // Two products with different price formats and currencies; 1990000 micros is 1.99.
        BillingClient.addProduct("{\"productId\":\"chef_hat\",\"title\":\"Chef hat (Chef Paradise)\",\"price\":\"$1.99\",\"price_amount_micros\":1990000,\"price_currency_code\":\"USD\"}");
        Robolectric.buildActivity(HydraActivity.class).setup();
        purchases = HydraActivity.getPurchaseServices();
    }

    private static void idle() {
        // Billing callbacks are posted to the main looper; without idling, none of their natives
        // would run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void setup() {
        // "unknown" is not in the catalogue, so it must be dropped from onUpdateID.
        purchases.startSetup(new String[] {"coins_100", "unknown", "chef_hat"}, POINTER);
        idle();
    }

    /** Buys sku through a billing flow made paid and signed so; returns the order id that validate got. */
    private String buy(String sku, String signature) {
        // Queues a paid answer for the next billing flow only; an empty signature leads to a
        // rejected verdict below.
        BillingClient.setNextBillingFlowResponse(BillingResponseCode.OK, signature);
        purchases.startPurchase(sku, POINTER);
        idle();
        List<Object[]> validations = Engine.calls("validate");
        // Argument 1 of validate is the orderId, per its native signature.
        return (String) validations.get(validations.size() - 1)[1];
    }

    private static List<String> engineNames() {
        List<String> names = Engine.names();
        // Assumes setAssetManager is the only engine call made before the test body.
        return names.subList(1, names.size()); // after setAssetManager from the start
    }

    @Test
    public void setupQueriesTheCatalogueAndReportsTheProductsInOrder() {
        setup();
        assertEquals(Arrays.asList("onUpdateID", "onGetItemsSuccess"), engineNames());
        assertArrayEquals(new Object[] {new String[] {"coins_100", "chef_hat"}, new String[] {"100 coins (Chef Paradise)", "Chef hat (Chef Paradise)"},
                new String[] {"0,99 €", "$1.99"}, new long[] {990000, 1990000}, new String[] {"EUR", "USD"}, POINTER}, Engine.calls("onUpdateID").get(0));
    }

    @Test
    public void failedConnectionOrProductQueryReachTheEngine() {
        BillingClient.setNextConnectionResponse(BillingResponseCode.BILLING_UNAVAILABLE);
        setup();
        assertEquals(Collections.singletonList("onStartSetupFail"), engineNames());

        BillingClient.setNextSkuQueryResponse(BillingResponseCode.ERROR);
        // The queued failure applied only to the previous setup, so this one connects and then its
        // product query fails, appending onGetItemsFail.
        setup();
        assertEquals(Arrays.asList("onStartSetupFail", "onGetItemsFail"), engineNames());
    }

    @Test
    public void aProductThatTheQueryDidNotReturnFails() {
        setup();
        purchases.startPurchase("unknown", POINTER);
        // There is no idle here because an unknown product fails at once inside startPurchase.
        assertArrayEquals(new Object[] {"unknown", "Unknown product unknown", POINTER}, Engine.calls("onPurchaseItemsFail").get(0));
    }

    @Test
    public void aPaidPurchaseIsValidatedOnceAndItsVerdictReachesTheEngine() throws Exception {
        setup();
        String order = buy("coins_100", "signed");
        Object[] validate = Engine.calls("validate").get(0);
        assertEquals("coins_100", validate[0]);
        JSONObject json = new JSONObject((String) validate[2]);
        assertEquals(order, json.getString("orderId"));
        assertEquals("signed", validate[3]);
        // No extras are sent, yet validate still gets an empty map rather than null.
        assertEquals(new HashMap<String, String>(), validate[4]);
        // The verdict from validate becomes a one-item success report: code 0, message "valid",
        // and the payload, which here equals the order id.
        assertArrayEquals(new Object[] {Collections.singletonList("coins_100"), Collections.singletonList(0), Collections.singletonList(order),
                Collections.singletonList("valid"), Collections.singletonList(order), POINTER}, Engine.calls("onValidationMultiItemsSuccess").get(0));

        setup(); // queries the purchases again while the purchase is pending
        // Still one validation: a purchase that was already validated and is pending is not
        // validated again on re-query.
        assertEquals(1, Engine.calls("validate").size());

        String rejected = buy("chef_hat", "");
        // A rejected verdict reports code 1 and message "rejected", without a payload list.
        assertArrayEquals(new Object[] {Collections.singletonList("chef_hat"), Collections.singletonList(1), Collections.singletonList(rejected),
                Collections.singletonList("rejected"), POINTER}, Engine.calls("onValidationMultiItemsFail").get(0));
    }

    @Test
    public void consumingAPendingOrderSucceedsAndAnUnknownOrderFails() {
        setup();
        String order = buy("coins_100", "signed");
        // Success is reported asynchronously, hence the idle before checking onConsumeSuccess.
        assertTrue(purchases.consumeProduct("coins_100", order));
        idle();
        assertArrayEquals(new Object[] {"coins_100", POINTER}, Engine.calls("onConsumeSuccess").get(0));

        // An order id that was never issued fails at once: false is returned and onConsumeFail is
        // sent without idling.
        assertFalse(purchases.consumeProduct("coins_100", "GPA.unknown"));
        assertArrayEquals(new Object[] {"coins_100", POINTER}, Engine.calls("onConsumeFail").get(0));
    }

    @Test
    public void anUnpaidBillingFlowIsCancelled() {
        setup();
        // No flow answer is queued, so the flow ends unpaid and is reported as cancelled, not
        // failed.
        purchases.startPurchase("chef_hat", POINTER);
        idle();
        assertArrayEquals(new Object[] {"chef_hat", "User cancelled the purchase flow", POINTER}, Engine.calls("onPurchaseItemsCancel").get(0));
    }

    @Test
    public void anAlreadyOwnedItemIsRecoveredFromThePurchases() {
        setup();
        // ITEM_ALREADY_OWNED with nothing owned in the purchases yet reports a failure.
        BillingClient.setNextBillingFlowResponse(BillingResponseCode.ITEM_ALREADY_OWNED, null);
        purchases.startPurchase("chef_hat", POINTER);
        idle();
        assertArrayEquals(new Object[] {"chef_hat", "The item is already owned but couldn't find it in the inventory. Try again later.", POINTER},
                Engine.calls("onPurchaseItemsFail").get(0));

        // After the rejection the store still owns chef_hat, so the next ITEM_ALREADY_OWNED
        // recovers that purchase and validates it again with the same order id.
        String order = buy("chef_hat", ""); // rejected: the transaction ends, the store still owns it
        BillingClient.setNextBillingFlowResponse(BillingResponseCode.ITEM_ALREADY_OWNED, null);
        purchases.startPurchase("chef_hat", POINTER);
        idle();
        assertEquals(2, Engine.calls("validate").size());
        assertEquals(order, Engine.calls("validate").get(1)[1]);
    }

    @Test
    public void forcedFinishConsumesSilentlyAndADisconnectionDropsPendingOrders() {
        setup();
        buy("coins_100", "signed");
        buy("chef_hat", "signed");
        // Consumes both pending purchases without sending onConsumeSuccess or onConsumeFail.
        purchases.forceFinishPendingTransactions();
        idle();
        setup(); // the store owns nothing more to validate
        // The re-query finds nothing left to validate, so the count stays at the two buys.
        assertEquals(2, Engine.calls("validate").size());
        assertTrue(Engine.calls("onConsumeSuccess").isEmpty());
        assertTrue(Engine.calls("onConsumeFail").isEmpty());

        String order = buy("coins_100", "signed");
        BillingClient.disconnectAll();
        // With the billing connection gone, consuming fails: false is returned and onConsumeFail
        // is sent.
        assertFalse(purchases.consumeProduct("coins_100", order));
        assertArrayEquals(new Object[] {"coins_100", POINTER}, Engine.calls("onConsumeFail").get(0));
    }
}

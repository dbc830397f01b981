/*
 * Checks how SkuDetails parses a product JSON: the field getters, the title cut, defaults for
 * missing fields, and the error on malformed input.
 */
package es.fentavex.hydra.ext.iap;

import static org.junit.Assert.assertEquals;

import org.json.JSONException;
import org.junit.Test;

public class SkuDetailsTest {
    @Test
    public void parsesAProductAndCutsTheTitleBeforeTheFirstParenthesis() throws Exception {
        SkuDetails details = new SkuDetails("{\"productId\":\"coins_100\",\"type\":\"inapp\",\"price\":\"0,99 €\","
                + "\"title\":\"100 coins (Chef Paradise) (x)\",\"description\":\"A bag\","
                + "\"price_currency_code\":\"EUR\",\"price_amount_micros\":990000}");
        assertEquals("coins_100", details.getSku());
        assertEquals("inapp", details.getType());
        assertEquals("0,99 €", details.getPrice());
        // The title is cut before the first "(" and keeps the trailing space, so "100 coins (…)
        // (x)" gives "100 coins ".
        assertEquals("100 coins ", details.getTitle());
        assertEquals("A bag", details.getDescription());
        assertEquals("EUR", details.getPriceCurrencyCode());
        assertEquals(Long.valueOf(990000), details.getVPrice());

        // Missing fields default to "" and 0, and a title that starts with "(" becomes empty.
        SkuDetails empty = new SkuDetails("{\"title\":\"(Chef Paradise)\"}");
        assertEquals("", empty.getTitle());
        assertEquals("", empty.getSku());
        assertEquals(Long.valueOf(0), empty.getVPrice());
    }

    @Test(expected = JSONException.class)
    public void malformedJsonThrows() throws Exception {
        // The constructor itself throws on truncated JSON.
        new SkuDetails("{\"productId\":");
    }
}

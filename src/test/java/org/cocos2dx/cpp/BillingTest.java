/*
 * Runs AppActivity's purchase calls against the BillingClient stub and reads the results back from
 * the "Game" and "AppActivity" log tags and the "data_receipt" preference. The stub cancels every
 * flow unless payments are approved, and it keeps the purchases it owns per client. Prices are
 * fetched before buying so the activity holds product details. The static approval switch is reset
 * after each test.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

public class BillingTest extends StartedApp {
    @After
    public void backToUnpaid() {
        BillingClient.setPaymentsApproved(false);
    }

    /**
     * Reads "" when no receipt has been stored.
     */
    private String receipt() {
        return activity.getPreferences(Activity.MODE_PRIVATE).getString("data_receipt", "");
    }

    /**
     * Fetches prices first so details exist for each id, then clears the log so that only the
     * purchases' own messages remain.
     */
    private void buy(String... ids) {
        AppActivity.getProductPrices();
        ShadowLog.clear();
        for (String id : ids) {
            AppActivity.purchaseProduct(id);
            // Reading the log idles the main looper, so the stub's posted purchase outcome is
            // handled before the next id is bought.
            logs("Game");
        }
    }

    @Test
    @Config(qualifiers = "pl")
    public void pricesOfListedProductsReachTheGameInTheCurrentLocale() {
        AppActivity.getProductPrices();
        assertEquals(Collections.singletonList("productPricesCallback [[0,99 PLN, 19,99 PLN, 9,99 PLN, null], "
                + "[paint_bucket, all_pages, monthly_pass, null]]"), logs("Game"));
    }

    @Test
    public void unpaidPurchaseIsCancelled() {
        buy("all_pages");
        // Without approval the stub answers USER_CANCELED, and no receipt is saved.
        assertEquals(Collections.singletonList("purchasedErrorCallback [failed, USER_CANCELED]"), logs("Game"));
        assertEquals("", receipt());
    }

    @Test
    public void paidConsumableIsConsumedAndOtherProductsAcknowledged() {
        // paint_bucket is consumed (shouldConsume: true), while all_pages is only acknowledged
        // (shouldConsume: false).
        BillingClient.setPaymentsApproved(true);
        buy("paint_bucket", "all_pages");
        assertEquals(Arrays.asList("purchasedProductCallback [paint_bucket]", "purchasedProductCallback [all_pages]"), logs("Game"));
        assertTrue(logs("AppActivity").stream().anyMatch(m -> m.contains("skus: paint_bucket,") && m.endsWith("shouldConsume: true")));
        assertTrue(logs("AppActivity").stream().anyMatch(m -> m.contains("skus: all_pages,") && m.endsWith("shouldConsume: false")));
        assertFalse(receipt().isEmpty());

        // the consumed one can be bought again, the owned one can't
        ShadowLog.clear();
        // Consuming removed paint_bucket from the stub's owned purchases, so it sells again;
        // all_pages is still owned, so the stub answers code 7 (ITEM_ALREADY_OWNED).
        buy("paint_bucket", "all_pages");
        assertEquals(Arrays.asList("purchasedProductCallback [paint_bucket]", "purchasedErrorCallback [failed, Error code: 7, (owned)]"),
                logs("Game"));
    }

    @Test
    public void productWithoutDetailsStartsNoFlow() {
        BillingClient.setPaymentsApproved(true);
        // animal_pages has no listed details, so no flow starts and nothing reaches the game.
        buy("animal_pages");
        assertEquals(Collections.emptyList(), logs("Game"));
        assertFalse(logs("AppActivity").stream().anyMatch(m -> m.startsWith("purchaseProduct")));
    }

    @Test
    public void restoreReportsOwnedInAppAndSubscriptionPurchases() {
        // Before anything has been bought, a restore reports nothing.
        AppActivity.restorePurchases();
        assertEquals(Collections.emptyList(), logs("Game"));

        BillingClient.setPaymentsApproved(true);
        buy("monthly_pass", "paint_bucket", "all_pages");
        ShadowLog.clear();
        // Clears the preferences so that the receipt checked afterwards can only have come from
        // the restore.
        activity.getPreferences(Activity.MODE_PRIVATE).edit().clear().commit();

        AppActivity.restorePurchases();
        // The in-app list comes first, then the subscription list; the consumed paint_bucket is
        // not restored.
        assertEquals(Arrays.asList("restoredProductsCallback [[all_pages]]", "restoredProductsCallback [[monthly_pass]]"), logs("Game"));
        assertFalse(receipt().isEmpty());
    }
}

// Stand-in for the game's C++ side, which AppActivity reaches through its native methods:
// a Robolectric shadow (named in robolectric.properties) that answers the product ids and
// writes every callback it receives to the log under one tag.
package org.cocos2dx.cpp;

import android.util.Log;

import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(AppActivity.class)
public class ShadowAppActivity extends ShadowActivity {
    public static final String TAG = "Game";

    private static void received(String callback, Object... args) {
        Log.i(TAG, callback + " " + Arrays.deepToString(args));
    }

    /**
     * Fixed ids, the same on every call, in place of what the native method would return.
     */
    @Implementation
    protected static String[] getInAppProducts() {
        return new String[]{"paint_bucket"};
    }

    @Implementation
    protected static String[] getNonConsumableInAppProducts() {
        return new String[]{"all_pages", "animal_pages"};
    }

    @Implementation
    protected static String[] getSubscriptions() {
        return new String[]{"monthly_pass"};
    }

    /**
     * Like each callback here it only logs; nothing reaches C++, so no game code reacts.
     */
    @Implementation
    protected static void imagePickedCallback(String filePath) {
        received("imagePickedCallback", filePath);
    }

    @Implementation
    protected static void photoTakenCallback(String filePath) {
        received("photoTakenCallback", filePath);
    }

    @Implementation
    protected static void restoredProductsCallback(String[] productIds) {
        received("restoredProductsCallback", (Object) productIds);
    }

    @Implementation
    protected static void productPricesCallback(String[] prices, String[] productIds) {
        received("productPricesCallback", prices, productIds);
    }

    @Implementation
    protected static void purchasedProductCallback(String productId) {
        received("purchasedProductCallback", productId);
    }

    @Implementation
    protected static void purchasedErrorCallback(String error, String message) {
        received("purchasedErrorCallback", error, message);
    }

    @Implementation
    protected static void watchedAdCallback(String adSdk) {
        received("watchedAdCallback", adSdk);
    }
}

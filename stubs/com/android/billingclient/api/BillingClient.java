// Stand-in for Google Play Billing: a plain Play store that answers unpaid. Product details
// come from the listing named by the system property "billing.products" (id,type,micros,
// currency a line). A billing flow is cancelled by the user unless a test's own call to
// setPaymentsApproved(true) lets payments through; the purchases bought then are owned by
// this client until they are consumed.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static boolean paymentsApproved = false;

    private final PurchasesUpdatedListener listener;
    private final Map<String, Purchase> owned = new LinkedHashMap<>();

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: lets billing flows be paid (true) or cancelled as unpaid (false). */
    public static void setPaymentsApproved(boolean approved) {
        paymentsApproved = approved;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Checks nothing, while Play Billing's build() throws IllegalArgumentException without a
         * listener or without enablePendingPurchases().
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Reports OK at once, inside this call; Play Billing connects to the Play Store service
        // and answers later.
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("billing.products")))) {
                String[] field = line.split(",");
                if (!line.startsWith("#") && field.length == 4
                        && field[1].equals(params.skuType) && params.skusList.contains(field[0])) {
                    details.add(new SkuDetails(field[0], field[1], Long.parseLong(field[2]), field[3]));
                }
            }
        } catch (Exception e) {
            detailsListener.onSkuDetailsResponse(result(BillingResponseCode.ERROR, "product listing: " + e), null);
            return;
        }
        // Answers before returning, on the caller's thread, unlike Play Billing's asynchronous
        // reply.
        detailsListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final SkuDetails sku = params.skuDetails;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!paymentsApproved) {
                    listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "unpaid"), null);
                    return;
                }
                for (Purchase purchase : owned.values()) {
                    if (purchase.skuDetails.getSku().equals(sku.getSku())) {
                        listener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED, "owned"), null);
                        return;
                    }
                }
                Purchase purchase = new Purchase(sku, UUID.randomUUID().toString());
                owned.put(purchase.getPurchaseToken(), purchase);
                listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
            }
        });
        // Always returns OK and shows no purchase screen; the outcome arrives later through the
        // main looper.
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        boolean known = owned.remove(params.purchaseToken) != null;
        consumeListener.onConsumeResponse(result(known ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED, ""),
                params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        Purchase purchase = owned.get(params.purchaseToken);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        ackListener.onAcknowledgePurchaseResponse(
                result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED, ""));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener purchasesListener) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : owned.values()) {
            if (purchase.skuDetails.type.equals(skuType)) {
                purchases.add(purchase);
            }
        }
        purchasesListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases);
    }
}

// Stand-in for Google Play Billing (see BillingClient): a purchase of one product.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

public class Purchase {
    public interface PurchaseState {
        int PURCHASED = 1;
    }

    final SkuDetails skuDetails;
    private final String purchaseToken;
    boolean acknowledged;

    Purchase(SkuDetails skuDetails, String purchaseToken) {
        this.skuDetails = skuDetails;
        this.purchaseToken = purchaseToken;
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(Collections.singletonList(skuDetails.getSku()));
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        // Always PURCHASED here, so a pending purchase, which Play Billing reports as PENDING,
        // never reaches the caller.
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}

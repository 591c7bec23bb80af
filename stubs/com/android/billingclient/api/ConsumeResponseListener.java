// Stand-in for Google Play Billing (see BillingClient): told how consuming went.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}

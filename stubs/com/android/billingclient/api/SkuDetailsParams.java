// Stand-in for Google Play Billing (see BillingClient): which products' details to query.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    List<String> skusList;
    String skuType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList) {
            params.skusList = skusList;
            return this;
        }

        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        /**
         * Checks nothing; Play Billing's builder throws when the type or the product list is
         * unset.
         */
        public SkuDetailsParams build() {
            return params;
        }
    }
}

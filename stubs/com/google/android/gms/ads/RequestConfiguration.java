// Stand-in for the Google Mobile Ads SDK (AdMob): settings for every ad request.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;
    private int tagForChildDirectedTreatment = -1;
    private List<String> testDeviceIds;

    @Override
    public String toString() {
        return "childDirected=" + tagForChildDirectedTreatment + ", testDevices=" + testDeviceIds;
    }

    public static class Builder {
        private final RequestConfiguration configuration = new RequestConfiguration();

        public Builder setTagForChildDirectedTreatment(int tag) {
            configuration.tagForChildDirectedTreatment = tag;
            return this;
        }

        public Builder setTestDeviceIds(List<String> ids) {
            configuration.testDeviceIds = ids;
            return this;
        }

        /**
         * Returns the builder's one object, so later setter calls still change it; the SDK builds
         * a new one.
         */
        public RequestConfiguration build() {
            return configuration;
        }
    }
}

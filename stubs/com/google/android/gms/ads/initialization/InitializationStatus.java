// Stand-in for the Google Mobile Ads SDK (AdMob): the state after initialising.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
    @Override
    public String toString() {
        return "ready (stand-in, no mediation adapters)";
    }
}

// Stand-in for the Google Mobile Ads SDK (AdMob): initialising completes at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void setRequestConfiguration(RequestConfiguration configuration) {
        Log.i(AdView.TAG, "request configuration: " + configuration);
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The listener runs before initialize returns, while the SDK calls it later, once
        // initialising has finished.
        listener.onInitializationComplete(new InitializationStatus());
    }
}

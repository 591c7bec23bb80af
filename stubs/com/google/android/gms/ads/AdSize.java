// Stand-in for the Google Mobile Ads SDK (AdMob): a banner's size in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    // an anchored adaptive banner: the given width, the standard banner height
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The height is fixed at 50 and the context is ignored, while the SDK works out an
        // adaptive banner's height from the device's screen.
        return new AdSize(width, 50);
    }
}

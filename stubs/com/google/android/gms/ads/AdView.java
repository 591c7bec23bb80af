// Stand-in for the Google Mobile Ads SDK (AdMob): the banner is a real View, a plain grey
// strip of its ad size's height, and what it is asked to do is written to the log ("Ads").
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    static final String TAG = "Ads";
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void loadAd(AdRequest request) {
        // Only logs: nothing is fetched over the network, while the SDK requests an ad for this
        // unit id.
        Log.i(TAG, "banner loaded: " + adUnitId);
    }

    public void resume() {
        Log.i(TAG, "banner resumed");
    }

    public void pause() {
        Log.i(TAG, "banner paused");
    }

    public void destroy() {
        Log.i(TAG, "banner destroyed");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = adSize == null ? 0 : (int) (adSize.height * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), height);
    }
}

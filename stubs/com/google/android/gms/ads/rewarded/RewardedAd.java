// Stand-in for the Google Mobile Ads SDK (AdMob): a rewarded ad loads at once; showing it
// writes to the log ("Ads"), tells its callback it was shown, grants the reward (unless a
// test calls setUserClosesEarly(true)), then tells it was dismissed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private static boolean userClosesEarly;
    private final String adUnitId;
    private FullScreenContentCallback callback;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        Log.i("Ads", "rewarded ad loaded: " + adUnitId);
        // Loads at once and never fails, while the SDK fetches the ad over the network.
        loadCallback.onAdLoaded(new RewardedAd(adUnitId));
    }

    public static void setUserClosesEarly(boolean closesEarly) {
        userClosesEarly = closesEarly;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Every callback runs before show returns, with no user involved, while the SDK reports the
     * reward and the dismissal only as the user watches and then closes the ad.
     */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        Log.i("Ads", "rewarded ad shown: " + adUnitId);
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
        if (!userClosesEarly) {
            rewardListener.onUserEarnedReward(new RewardItem());
        }
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}

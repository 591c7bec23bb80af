/*
 * Drives AppActivity's static ad calls and checks three things: the banner view's visibility and
 * layout rules, the messages logged under the "Ads", "INTERSTITIAL" and "Game" tags, and whether a
 * rewarded ad is ready again afterwards. Each test starts from the activity that StartedApp
 * builds. RewardedAd's static close-early switch is shared by every test, so it is set back to
 * false after each one.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

public class AdsTest extends StartedApp {
    @After
    public void backToWatchingToTheEnd() {
        RewardedAd.setUserClosesEarly(false);
    }

    /**
     * Reads the anchor stored for one RelativeLayout verb in the banner's layout params:
     * RelativeLayout.TRUE when the rule is set, 0 when it is not.
     */
    private int rule(int verb) {
        return ((RelativeLayout.LayoutParams) banner().getLayoutParams()).getRules()[verb];
    }

    @Test
    public void bannerShowsAtTopOrBottomAndHides() {
        // Position 0 puts the banner at the top and 1 at the bottom.
        AppActivity.showBanner(0);
        assertEquals(View.VISIBLE, banner().getVisibility());
        assertEquals(RelativeLayout.TRUE, rule(RelativeLayout.ALIGN_PARENT_TOP));

        AppActivity.hideBanner();
        // INVISIBLE rather than GONE, so the banner keeps its place in the layout.
        assertEquals(View.INVISIBLE, banner().getVisibility());

        AppActivity.showBanner(1);
        assertEquals(View.VISIBLE, banner().getVisibility());
        assertEquals(RelativeLayout.TRUE, rule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        // Moving to the bottom must also clear the top rule; otherwise both rules would be in
        // force at once.
        assertEquals(0, rule(RelativeLayout.ALIGN_PARENT_TOP));
    }

    @Test
    public void lifecycleReachesTheBanner() {
        ShadowLog.clear();
        // Five lifecycle steps give four banner messages, because stop reaches the banner with
        // nothing logged.
        controller.pause().resume().pause().stop().destroy();
        assertEquals(Arrays.asList("banner paused", "banner resumed", "banner paused", "banner destroyed"), logs("Ads"));
    }

    @Test
    public void interstitialShowsOnlyForAdmobAndTheNextOneLoads() {
        // "unity" is not a known network, so only an error is logged and nothing is shown.
        AppActivity.showInterstitial("unity");
        assertEquals(Collections.singletonList("unknown ad to show: unity"), logs("INTERSTITIAL"));
        ShadowLog.clear();

        AppActivity.showInterstitial("admob");
        // Both shows succeed because a fresh interstitial is loaded right after each show, giving
        // shown, loaded, shown, loaded.
        AppActivity.showInterstitial("admob");
        String shown = "interstitial shown: YOUR_ADMOB_INTERSTITIAL_ID", loaded = "interstitial loaded: YOUR_ADMOB_INTERSTITIAL_ID";
        assertEquals(Arrays.asList(shown, loaded, shown, loaded), logs("Ads"));
    }

    @Test
    public void rewardedVideoRewardsTheGameAndLoadsANewAd() {
        // Ready already because start-up loaded a rewarded ad; the log is cleared so that only the
        // show's own messages are counted.
        assertTrue(AppActivity.isRewardedVideoReady());
        ShadowLog.clear();

        AppActivity.showRewardedVideo();

        assertEquals(Collections.singletonList("watchedAdCallback [admob]"), logs("Game"));
        assertEquals(Arrays.asList("rewarded ad shown: YOUR_ADMOB_REWARDED_ID", "rewarded ad loaded: YOUR_ADMOB_REWARDED_ID"), logs("Ads"));
        assertTrue(AppActivity.isRewardedVideoReady());
    }

    @Test
    public void rewardedVideoClosedEarlyGivesNoRewardAndLoadsANewAd() {
        RewardedAd.setUserClosesEarly(true);
        ShadowLog.clear();

        AppActivity.showRewardedVideo();

        // Closing early gives the game no reward callback, but a new ad is still loaded.
        assertEquals(Collections.emptyList(), logs("Game"));
        assertEquals(Arrays.asList("rewarded ad shown: YOUR_ADMOB_REWARDED_ID", "rewarded ad loaded: YOUR_ADMOB_REWARDED_ID"), logs("Ads"));
        assertTrue(AppActivity.isRewardedVideoReady());
    }
}

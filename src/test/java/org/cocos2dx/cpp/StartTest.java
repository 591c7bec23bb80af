/*
 * Checks in one pass what start-up leaves behind: settings have been read, a visible bottom banner
 * has loaded, a rewarded ad is ready, and billing setup finished with response code 0.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;

public class StartTest extends StartedApp {
    @Test
    public void startReadsSettingsSetsUpAdsAndConnectsBilling() {
        assertEquals("New pages every week", AppActivity.getSetting("message"));

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner().getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(View.VISIBLE, banner().getVisibility());
        // A height above zero shows that a layout pass has run on the banner.
        assertTrue(banner().getHeight() > 0);
        assertTrue(logs("Ads").contains("banner loaded: YOUR_ADMOB_BANNER_ID"));
        assertTrue(logs("AppActivity").contains("onAdLoaded"));
        assertTrue(AppActivity.isRewardedVideoReady());
        assertTrue(logs("AppActivity").stream().anyMatch(m -> m.startsWith("onBillingSetupFinished() response: Response Code: 0")));
    }
}

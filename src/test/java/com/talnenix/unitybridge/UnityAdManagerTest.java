/*
 * Drives UnityAdManager's ad calls under Robolectric and checks both the Unity messages each call
 * sends and the views it adds to the activity's content frame. After every step a test calls
 * expect, which waits for the messages, compares them in order and clears UnityPlayer.messages, so
 * each step sees only its own messages. Offers come from the "units" table of defaultData(),
 * inherited from SdkTestBase. shownAd takes the newest child of the content frame as the ad just
 * shown.
 */
package com.talnenix.unitybridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talnenix.SdkTestBase;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UnityAdManagerTest extends SdkTestBase {

    /**
     * The android.R.id.content frame, looked up again before each test; shown ads become its
     * children and leave it when closed or hidden.
     */
    private ViewGroup content;

    @Before
    public void findContent() {
        content = activity.findViewById(android.R.id.content);
    }

    @Test
    public void initHandsTheAppConfigToUnity() throws Exception {
        unityAdManager.init("demo_app", "1", "demo_reward");
        // The settings message must come before the extra-data message, since expect compares the
        // list in order.
        expect("ReceiveSettingData({\"reward_coins\":50})", "ReceiveExtraData({\"ad_interval\":30,\"theme\":\"space\"})");

        unityAdManager.init("no_such_app", "1", "demo_reward");
        // An unknown app sends Unity nothing, so the failure is only visible in the AdManager log,
        // which the test waits for.
        waitUntil(() -> !ShadowLog.getLogsForTag("AdManager").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("AdManager").get(0).msg.contains("unknown app"));
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void rewardLoadsShowsOnceAndRewardsOnClose() throws Exception {
        String offer = offer("demo_reward");
        unityAdManager.loadReward("demo_reward");
        // One load is expected to report the loaded message twice, and expect demands exactly two
        // copies.
        expect("setRewardListener_onRewardedVideoAdLoaded()", "setRewardListener_onRewardedVideoAdLoaded()");
        assertTrue(unityAdManager.isReady("demo_reward"));

        unityAdManager.showReward("demo_reward", "level_end");
        expect("setRewardListener_onRewardedVideoAdOpened()", "setRewardListener_onRewardedVideoStarted(level_end)",
                "setRewardListener_onGetOfferInfo(" + offer + ")");
        // Showing uses up the loaded ad: it stops being ready right after the show.
        assertFalse(unityAdManager.isReady("demo_reward"));
        FrameLayout adView = shownAd();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, adView.getLayoutParams().height);
        assertEquals("Watch to win 50 coins", ((TextView) adView.getChildAt(0)).getText().toString());
        // Child 0 is the ad body, whose click reports a click; child 1 closes the ad.
        adView.getChildAt(0).performClick();
        expect("setRewardListener_onRewardedVideoClickAd(level_end)");
        adView.getChildAt(1).performClick();
        // Closing reports completion, then the reward with the unit's offer, then the close with
        // the placement, and detaches the view.
        expect("setRewardListener_onRewardedVideoCompleted()", "setRewardListener_onRewarded(" + offer + ")",
                "setRewardListener_onRewardedVideoAdClosed(level_end)");
        assertEquals(null, adView.getParent());

        unityAdManager.showReward("demo_reward", "level_end");
        // A second show without a new load fails instead of reopening the closed ad.
        expect("setRewardListener_onRewardedVideoAdOpenFailed()");
    }

    @Test
    public void interstitialLoadsShowsOnceAndCloses() throws Exception {
        String offer = offer("demo_interstitial");
        unityAdManager.showInterstitial("demo_interstitial");
        unityAdManager.loadInterstitial("demo_interstitial");
        // The show before the load sent nothing: only the three load messages are expected here.
        expect("setInterstitialListener_onRequestAd()", "setInterstitialListener_onAdLoaded()", "setInterstitialListener_onReadyAd()");
        assertTrue(unityAdManager.isReadyInterstitial("demo_interstitial"));

        unityAdManager.showInterstitial("demo_interstitial");
        expect("setInterstitialListener_onAdOpened(demo_interstitial)", "setInterstitialListener_onShowSuccess(show)",
                "setInterstitialListener_onGetOfferInfo(" + offer + ")");
        FrameLayout adView = shownAd();
        adView.getChildAt(0).performClick();
        expect("setInterstitialListener_onClick(" + offer + ")");
        adView.getChildAt(1).performClick();
        expect("setInterstitialListener_onAdClosed()");
        assertEquals(null, adView.getParent());

        unityAdManager.showInterstitial("demo_interstitial");
        // Once shown and closed, the interstitial is gone, so showing again fails with 3001.
        expect("setInterstitialListener_onShowFailed(3001)");
    }

    @Test
    public void bannerDocksByItsPositionUntilHidden() throws Exception {
        unityAdManager.loadBanner(0, "demo_banner", "1");
        expect("setBannerListener_onRequestAd()", "setBannerListener_onAdLoaded()", "setBannerListener_onReadyAd()");
        assertTrue(unityAdManager.isReadyBanner("demo_banner"));
        unityAdManager.showBanner("demo_banner");
        expect("setBannerListener_onAdOpened(demo_banner)", "setBannerListener_onShowSuccess(show)",
                "setBannerListener_onGetOfferInfo(" + offer("demo_banner") + ")");
        FrameLayout banner = shownAd();
        // Position "1" docks the banner at the top of the frame.
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        // The banner has one child only: unlike the reward and interstitial views there is no
        // close button.
        assertEquals(1, banner.getChildCount());
        banner.getChildAt(0).performClick();
        expect("setBannerListener_onClick(" + offer("demo_banner") + ")");

        unityAdManager.loadBanner(0, "demo_banner", "2");
        expect("setBannerListener_onRequestAd()", "setBannerListener_onAdLoaded()", "setBannerListener_onReadyAd()");
        unityAdManager.showBanner("demo_banner");
        expect("setBannerListener_onAdOpened(demo_banner)", "setBannerListener_onShowSuccess(show)",
                "setBannerListener_onGetOfferInfo(" + offer("demo_banner") + ")");
        // Showing the banner loaded with position "2" detaches the earlier top banner before
        // docking the new one at the bottom.
        assertEquals(null, banner.getParent());
        FrameLayout bottom = shownAd();
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) bottom.getLayoutParams()).gravity);

        unityAdManager.hideBanner();
        // Removal is checked only after the main looper is idled, so hiding is expected to run as
        // main-thread work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, bottom.getParent());

        unityAdManager.loadBanner(0, "demo_banner", "top");
        // A position of "top" is expected to send no message at all, so there is nothing to wait
        // on; the sleep gives any background work time to finish first.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UnityPlayer.messages.isEmpty());
        assertFalse(unityAdManager.isReadyBanner("demo_banner"));
    }

    @Test
    public void nativeShowsAtItsFrameUntilHidden() throws Exception {
        unityAdManager.loadNative("demo_native");
        expect("setNativeListener_onRequestAd()", "setNativeListener_onAdLoaded()", "setNativeListener_onReadyAd()");
        assertTrue(unityAdManager.isReadyNative("demo_native"));
        unityAdManager.showNative("demo_native", 10f, 20f, 300f, 100f);
        expect("setNativeListener_onAdOpened(demo_native)", "setNativeListener_onShowSuccess(show)",
                "setNativeListener_onGetOfferInfo(" + offer("demo_native") + ")");
        FrameLayout nativeAd = shownAd();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) nativeAd.getLayoutParams();
        // The float frame (10, 20, 300, 100) becomes the left and top margins and the width and
        // height in whole pixels.
        assertEquals(Arrays.asList(10, 20, 300, 100), Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));

        unityAdManager.hideNative();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, nativeAd.getParent());
    }

    @Test
    public void anUnknownUnitIsNoFill() throws Exception {
        unityAdManager.loadInterstitial("no_such_unit");
        // The failed interstitial load still reports its request first; the reward load below
        // reports only the failure.
        expect("setInterstitialListener_onRequestAd()", "setInterstitialListener_onAdFailedToLoad(2001)");
        unityAdManager.loadReward("no_such_reward");
        expect("setRewardListener_onRewardedVideoAdFailedToLoad(2001)");
        assertFalse(unityAdManager.isReady("no_such_reward"));
    }

    private FrameLayout shownAd() {
        // Ads are added last to the content frame, so the last child is the one most recently
        // shown.
        return (FrameLayout) content.getChildAt(content.getChildCount() - 1);
    }

    private static String offer(String unit) throws Exception {
        // The JSON text of the unit's entry, which is how the offer messages carry it.
        return defaultData().getAsJsonObject("units").get(unit).toString();
    }

    /** Waits for exactly these messages to TalneNixAdverManager, then forgets them. */
    private static void expect(String... methods) throws Exception {
        // Waiting for at least as many messages and then comparing the whole list makes surplus
        // messages already present fail the test; messages arriving after the comparison stay for
        // the next call.
        waitUntil(() -> UnityPlayer.messages.size() >= methods.length);
        ArrayList<String> expected = new ArrayList<>();
        for (String method : methods) {
            // Every message goes to the TalneNixAdverManager object, so the prefix is added once
            // here.
            expected.add("TalneNixAdverManager." + method);
        }
        assertEquals(expected, new ArrayList<>(UnityPlayer.messages));
        UnityPlayer.messages.clear();
    }
}

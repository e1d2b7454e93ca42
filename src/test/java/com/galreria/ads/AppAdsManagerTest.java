/*
 * Exercises AppAdsManager and its inland and abroad managers with MainActivity. Each test first
 * grants (or denies) the ad permissions, then writes the review flags and rebuilds the ad
 * singletons, then starts the activity to the home page. ADS_REWARD events are collected into
 * answers by a listener. Time moves only through idle() on the main looper. Static fill switches
 * on the SDK classes decide whether a platform delivers an ad, and tearDown resets them along with
 * the singletons.
 */
package com.galreria.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ads.HomeWindow;
import app.ads.MessageIds;
import app.base.AppManager;
import app.base.PageManager;
import app.butterfly.animal.AnimalPrefs;
import app.butterfly.splash.SplashWindow;
import app.common.AppInfo;
import app.common.AppInfoUtils;
import app.common.FlagPrefs;
import app.events.ActionCodes;
import app.events.Event;
import app.events.EventBus;
import app.events.EventType;
import app.events.Listener;
import app.events.MsgDispatcher;
import app.main.animal.AnimalWindow;
import app.butterfly.animal.AnimalKind;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.galreria.funny.MainActivity;
import com.galreria.funny.butterfly.R;
import com.google.android.gms.ads.MobileAds;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.managers.GDTADManager;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The ad layer on the SDK stand-ins, as MainActivity joins it. The manifest's channel is
 * market_yyb (a review channel, inland ads); the start's security check refuses, so each test
 * begins behind it with SHOW_HOME and SHOW_SPLASH. The stand-ins answer "no ad" unless a test
 * sets a fill.
 */
@RunWith(RobolectricTestRunner.class)
public class AppAdsManagerTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each ADS_REWARD event's obj is cast to AdsReward and appended in arrival order, so
     * answers.get(i) is the i-th reply.
     */
    final ArrayList<AdsReward> answers = new ArrayList<AdsReward>();
    final Listener listener = new Listener() {
        @Override
        public void onEvent(Event event) {
            answers.add((AdsReward) event.obj);
        }
    };
    ActivityController<MainActivity> controller;
    MainActivity activity;
    PageManager pages;
    AppAdsManager ads;

    @Before
    public void setUp() {
        // Permissions are granted before any activity starts, so the ad paths skip the permission
        // request unless a test denies them again.
        shadowOf(app).grantPermissions(AdsHelper.requiredPermissions(true).toArray(new String[0]));
    }

    @After
    public void tearDown() {
        controller.destroy();
        // the next test's application builds its own ad layer
        AppAdsManager.instance = null;
        AdsConfigManager.instance = null;
        // The fill switches are static and would otherwise carry one test's fills into the next
        // test.
        GDTADManager.setTestFill(false, false);
        TTAdSdk.setTestFill(false, false);
        MobileAds.setTestFill(false, false);
    }

    /** Starts the app up to the home page; the singletons of the ad layer outlive a test. */
    void startHome(boolean reviewed) {
        // Stores the reviewed flag under the channel key and sets review_version to the current
        // version name. With false, reviewGateClosesEveryShow expects every show to be refused.
        FlagPrefs.putBoolean(AppInfoUtils.getMarketChannel(), reviewed);
        FlagPrefs.putString2("review_version", AppInfoUtils.getVersionName());
        // The singletons are cleared before initialize so the new ad layer reads the flags just
        // written.
        AppAdsManager.instance = null;
        AdsConfigManager.instance = null;
        AppAdsManager.initialize(app);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        pages = AppManager.getInstance().getPageManager();
        ads = AppAdsManager.getInstance();
        MsgDispatcher.getInstance().postForResult(ActionCodes.SHOW_HOME);
        // The listener is registered only after the home page exists.
        EventBus.getInstance().register(listener, EventType.ADS_REWARD);
    }

    void start(boolean reviewed) {
        startHome(reviewed);
        MsgDispatcher.getInstance().postForResult(ActionCodes.SHOW_SPLASH);
        // Five seconds lets the splash run out its time and fade when no splash ad fills.
        idle(5);
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The requestId is expected back in the AdsReward, so tests can match a reply to its request.
     */
    static AppAdsInfo request(int requestId) {
        AppAdsInfo info = new AppAdsInfo();
        info.requestId = requestId;
        info.isReward = true;
        return info;
    }

    /** The splash lies above the page stack, in its host. */
    SplashWindow splash() {
        for (int i = 0; i < pages.host.getChildCount(); i++) {
            if (pages.host.getChildAt(i) instanceof SplashWindow) {
                return (SplashWindow) pages.host.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void managerFollowsTheChannel() {
        start(true);
        assertTrue(ads.adsManager instanceof AdsInlandManager);
        AppInfo info = AppInfoUtils.getAppInfo();
        String channel = info.marketChannel;
        // The channel is changed on the shared AppInfo object and restored in finally, so the rest
        // of the run sees the original channel.
        info.marketChannel = AppInfoUtils.MARKET_GOOGLE_PLAY;
        try {
            assertTrue(new AppAdsManager(app).adsManager instanceof AdsAbroadManager);
        } finally {
            info.marketChannel = channel;
        }
    }

    @Test
    public void inlandRotatesAfterNoFillAndFollowsAForcedPlatform() {
        start(true);
        AdsInlandManager inland = (AdsInlandManager) ads.adsManager;
        // With no fill, each reward request moves currentType on: it is 3, then 5, then 3 again.
        // Every request still produces exactly one reply for id 200, with rewarded false.
        int[] expected = {3, 5, 3};
        for (int i = 0; i < expected.length; i++) {
            ads.showRewardAd(request(200));
            idle(1);
            assertEquals(expected[i], inland.currentType);
            assertEquals(i + 1, answers.size());
            assertEquals(200, answers.get(i).requestId);
            assertFalse(answers.get(i).rewarded);
        }
        // a platform set in the config wins and leaves the rotation alone
        AdsConfigManager.getInstance().getConfig().platform = "tt";
        TTAdSdk.setTestFill(true, true);
        ads.showRewardAd(request(200));
        idle(1);
        // After the forced show, currentType is still the 3 left by the last rotation. The fourth
        // reply is rewarded because the reward fill is on.
        assertEquals(3, inland.currentType);
        assertTrue(answers.get(3).rewarded);
    }

    @Test
    public void bannerIsHiddenOnNoFillAndShownOnFill() {
        start(true);
        HomeWindow home = (HomeWindow) pages.getRootWindow();
        AppBannerAdsView banner = (AppBannerAdsView) home.adContainer.getChildAt(0);
        // At start no platform fills, so the banner stays GONE.
        assertEquals(View.GONE, banner.getVisibility());

        GDTADManager.setTestFill(true, false);
        home.loadAd();
        idle(1);
        // The reload replaces the old banner rather than adding a second one.
        assertEquals(1, home.adContainer.getChildCount());
        banner = (AppBannerAdsView) home.adContainer.getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof UnifiedBannerView);
    }

    @Test
    public void interstitialKeepsTheIntervalUnlessIgnored() {
        start(true);
        AdsInlandManager inland = (AdsInlandManager) ads.adsManager;
        GDTADManager.setTestFill(true, false);
        TTAdSdk.setTestFill(true, false);
        // post, unlike postForResult, only queues the message, so the idle is what runs the
        // interstitial show.
        MsgDispatcher.getInstance().post(ActionCodes.UPDATE_ADS);
        idle(1);
        long shownAt = inland.qqManager.lastShowTime;
        assertTrue(shownAt > 0);
        // Right after a show, the interval limit is in force.
        assertTrue(inland.isShowLimited());

        // Ten seconds later the limit still holds: the second UPDATE_ADS shows nothing,
        // lastShowTime is unchanged and currentType stays at 3.
        idle(10);
        MsgDispatcher.getInstance().post(ActionCodes.UPDATE_ADS);
        idle(1);
        assertEquals(3, inland.currentType);
        assertEquals(shownAt, inland.qqManager.lastShowTime);

        AppAdsInfo now = new AppAdsInfo();
        // ignoreInterval bypasses the limit. The show goes to the other platform (type 5), whose
        // lastShowTime is later than the first show.
        now.ignoreInterval = true;
        ads.showInterstitialAd(now);
        idle(1);
        assertEquals(5, inland.currentType);
        assertTrue(inland.ttManager.lastShowTime > shownAt);

        // About 71 s after the first show, the limit no longer applies.
        idle(60);
        assertFalse(inland.isShowLimited());
    }

    @Test
    public void rewardFailureAndSuccessReachThePicker() {
        start(true);
        // ANIMALS opens the picker, and the Animal kind starts out locked.
        MsgDispatcher.getInstance().post(MessageIds.ANIMALS);
        idle(1);
        AnimalWindow picker = (AnimalWindow) pages.getCurrentWindow();
        assertTrue(AnimalPrefs.isLocked(activity, AnimalKind.Animal));

        picker.showUnlockPanel();
        // The confirm button asks for a reward ad. With no fill, the failure toast appears and the
        // kind stays locked.
        ShadowDialog.getLatestDialog().findViewById(R.id.unlock_panel_confirm_bt).performClick();
        idle(1);
        assertEquals(activity.getString(R.string.unlock_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(AnimalPrefs.isLocked(activity, AnimalKind.Animal));

        // With the reward fill on, the same confirm produces the success toast and unlocks the
        // kind.
        TTAdSdk.setTestFill(true, true);
        picker.showUnlockPanel();
        ShadowDialog.getLatestDialog().findViewById(R.id.unlock_panel_confirm_bt).performClick();
        idle(1);
        assertEquals(activity.getString(R.string.unlock_success), ShadowToast.getTextOfLatestToast());
        assertFalse(AnimalPrefs.isLocked(activity, AnimalKind.Animal));
    }

    @Test
    public void splashAdEndClosesTheSplash() {
        // The fill is set before the start so that the splash's ad loads.
        GDTADManager.setTestFill(true, false);
        startHome(true);
        // No idle follows, so the splash can be found before its timing begins.
        MsgDispatcher.getInstance().postForResult(ActionCodes.SHOW_SPLASH);
        SplashWindow splash = splash();
        assertNotNull(splash);
        // without an ad the splash would be gone after 1.5 s and its fade
        idle(2);
        // At 2 s the splash is still attached, with its ad container visible.
        assertNotNull(splash.getParent());
        assertEquals(View.VISIBLE, splash.adContainer.getVisibility());
        // the ad ends after 3 s: HIDE_SPLASH
        idle(2);
        // At 4 s the splash has left its parent and the host.
        assertNull(splash.getParent());
        assertNull(splash());
    }

    @Test
    public void reviewGateClosesEveryShow() {
        // All fills are on, but start(false) leaves the app unreviewed, so nothing may show.
        GDTADManager.setTestFill(true, true);
        TTAdSdk.setTestFill(true, true);
        start(false);
        HomeWindow home = (HomeWindow) pages.getRootWindow();
        assertEquals(0, home.adContainer.getChildCount());
        assertNull(ads.createBannerAd(new FrameLayout(activity), new FrameLayout.LayoutParams(-1, -2)));
        assertFalse(ads.showSplashAd(new FrameLayout(activity), new TextView(activity)));
        MsgDispatcher.getInstance().post(ActionCodes.UPDATE_ADS);
        ads.showRewardAd(request(200));
        idle(1);
        // A lastShowTime of 0 shows that no interstitial appeared, and no reward reply was sent
        // either.
        assertEquals(0, ((AdsInlandManager) ads.adsManager).qqManager.lastShowTime);
        assertTrue(answers.isEmpty());
    }

    @Test
    public void permissionAnswerResumesThePendingRequest() {
        // The denied permissions make the reward request ask for them first and hold back its
        // reply.
        shadowOf(app).denyPermissions(AdsHelper.requiredPermissions(true).toArray(new String[0]));
        start(true);
        ads.showRewardAd(request(200));
        idle(1);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(AdsQQManager.rewardRequestCode, asked.requestCode);
        assertTrue(answers.isEmpty());

        // A new int array is all zeros, which means PERMISSION_GRANTED for every permission.
        int[] granted = new int[asked.requestedPermissions.length];
        // The result is delivered as the system would deliver it. The pending request then resumes
        // and replies once, with id 200.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        idle(1);
        assertEquals(1, answers.size());
        assertEquals(200, answers.get(0).requestId);
    }

    @Test
    public void abroadRewardAnswersAlsoWhenNoAdLoads() {
        AppInfo info = AppInfoUtils.getAppInfo();
        // The channel is switched before start so that AppAdsManager builds the abroad manager.
        info.marketChannel = AppInfoUtils.MARKET_GOOGLE_PLAY;
        start(true);
        assertTrue(ads.adsManager instanceof AdsAbroadManager);
        ads.showRewardAd(request(200));
        idle(1);
        assertEquals(1, answers.size());
        // Even without a loaded ad, the abroad manager replies, with rewarded false.
        assertFalse(answers.get(0).rewarded);
        // the home banner is the manager's, so pause, resume and reset reach it
        HomeWindow home = (HomeWindow) pages.getRootWindow();
        // The platform view inside the home's AppBannerAdsView must be one of admobManager's
        // tracked banner views.
        View banner = ((AppBannerAdsView) home.adContainer.getChildAt(0)).getChildAt(0);
        assertTrue(((AdsAbroadManager) ads.adsManager).admobManager.bannerViews.contains(banner));
    }

    @Test
    public void houseAdShowsTheConfigBeanAndCountsItsClose() {
        start(true);
        // "coop" selects the house panel, which shows the config's url and product instead of a
        // platform ad.
        AdsConfigManager.getInstance().getConfig().platform = "coop";
        AdsConfigManager.getInstance().getConfig().url = "https://www.example.com/app";
        AdsConfigManager.getInstance().getConfig().product = "app";
        ads.showRewardAd(request(200));
        Dialog panel = ShadowDialog.getLatestDialog();
        // The panel opens at once, without an idle.
        assertTrue(panel instanceof AdsCoopPanel && panel.isShowing());

        // Tapping the image opens the config url with ACTION_VIEW and closes the panel. After an
        // idle, exactly one rewarded reply follows.
        panel.findViewById(R.id.ads_coop_panel_image).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.example.com/app", opened.getDataString());
        assertFalse(panel.isShowing());
        idle(1);
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).rewarded);
    }
}

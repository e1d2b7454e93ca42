/*
 * Puts an AdMob manager and a coop manager behind one AdsBaseManager and passes the lifecycle
 * calls (initialize, refresh, reset, pause, resume) to both. Reward and interstitial loads first
 * check a shared cooldown, unless the request sets ignoreInterval. They then go to the single
 * manager that getActiveManager returns. That manager is the one forced by config, or else it
 * alternates between the two using currentPlatform. The constructor creates both managers, so they
 * exist before initialize hands them the context.
 */
package com.galreria.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdsAbroadManager extends AdsBaseManager {

    public AdsAdmobManager admobManager;
    public AdsCoopManager coopManager;

    // 0: none, 1: admob, 4: coop
    public int currentPlatform = 0;

    public AdsAbroadManager() {
        admobManager = new AdsAdmobManager();
        coopManager = new AdsCoopManager();
    }

    @Override
    public void initialize(Context context, boolean testMode) {
        super.initialize(context, testMode);
        admobManager.initialize(context, testMode);
        coopManager.initialize(context, testMode);
    }

    @Override
    public void loadRewardIfNeeded(AppAdsInfo adsInfo) {
        // An ignoreInterval request ignores cooldown. Otherwise a cooldown on either platform
        // blocks both.
        if (!adsInfo.ignoreInterval) {
            // skip if any platform in cooldown
            if (isShowLimited()) {
                return;
            }
        }
        AdsBaseManager adsManager;
        // Passing true stores the chosen platform in currentPlatform, so the next reward or
        // interstitial load turns to the other platform.
        adsManager = getActiveManager(true);
        adsManager.loadRewardIfNeeded(adsInfo);
    }

    @Override
    public void refreshAds() {
        admobManager.refreshAds();
        coopManager.refreshAds();
    }

    @Override
    public boolean isReady() {
        return admobManager.isReady() || coopManager.isReady();
    }

    @Override
    public void reset() {
        admobManager.reset();
        coopManager.reset();
    }

    @Override
    public void resetState() {
        admobManager.resetState();
        coopManager.resetState();
        // Only this object's own context is cleared here; each child clears its state through its
        // own resetState call above.
        context = null;
    }

    @Override
    public void onPause() {
        admobManager.onPause();
        coopManager.onPause();
    }

    @Override
    public void onResume() {
        admobManager.onResume();
        coopManager.onResume();
    }

    /**
     * Works out the next platform without changing any state. From none it tries AdMob and then
     * coop. After a platform has been used, it offers only the other one and returns 0 if that one
     * is unavailable, rather than picking the same platform again. Example: with currentPlatform 1
     * and coop unavailable, the result is 0, even if AdMob is available.
     */
    public final int selectPlatform() {
        if (currentPlatform == 0) {
            // check admob first
            if (admobManager.isAvailable()) {
                return 1;
            } else if (coopManager.isAvailable()) {
                return 4;
            } else {
                return 0;
            }
        } else if (currentPlatform == 4) {
            // after coop, switch to admob
            if (admobManager.isAvailable()) {
                return 1;
            } else {
                return 0;
            }
        } else if (currentPlatform == 1) {
            // after admob, switch to coop
            if (coopManager.isAvailable()) {
                return 4;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public boolean isShowLimited() {
        if (admobManager.isShowLimited() || coopManager.isShowLimited()) {
            return true;
        } else {
            return false;
        }
    }

    public final AdsBaseManager getActiveManager(boolean select) {
        AdsBaseManager ret = admobManager;
        // check force ads type
        String adsType = AdsConfigManager.getInstance().getConfig().platform;
        int forceAdsType = AdsHelper.platformId(adsType);
        // A platform forced by config skips selectPlatform entirely, so currentPlatform stays as
        // it was.
        if (forceAdsType == 1) {
            ret = admobManager;
        } else if (forceAdsType == 4) {
            ret = coopManager;
        } else {
            // decide active platform
            int activePlatform = selectPlatform();
            if (select) {
                currentPlatform = activePlatform;
            }
            // When activePlatform is 0, neither branch matches and the admobManager default set at
            // the top is returned. With select true, 0 is also stored, so the next call starts
            // again by checking AdMob first.
            if (activePlatform == 1) {
                ret = admobManager;
            } else if (activePlatform == 4) {
                ret = coopManager;
            }
        }
        return ret;
    }

    @Override
    public void loadInterstitialIfNeeded(AppAdsInfo adsInfo) {
        // This uses the same cooldown rule as loadRewardIfNeeded, and ignoreInterval bypasses it.
        if (!adsInfo.ignoreInterval) {
            // skip if any platform in cooldown
            if (isShowLimited()) {
                return;
            }
        }
        AdsBaseManager adsManager = getActiveManager(true);
        adsManager.loadInterstitialIfNeeded(adsInfo);
    }

    @Override
    public AppBannerAdsView createBannerAd(ViewGroup parent, ViewGroup.LayoutParams params) {
        // Banners never come from coop; a null return means no banner is shown while AdMob is
        // unavailable.
        if (admobManager.isAvailable()) {
            return admobManager.createBannerAd(parent, params);
        }
        return null;
    }

    @Override
    public boolean showSplashAdView(ViewGroup parent, TextView adsIcon) {
        // Like banners, splash ads are AdMob only; false tells the caller nothing was shown.
        if (admobManager.isAvailable()) {
            return admobManager.showSplashAdView(parent, adsIcon);
        }
        return false;
    }
}

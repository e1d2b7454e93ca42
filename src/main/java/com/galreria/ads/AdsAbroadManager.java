package com.galreria.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Rotates ads between the AdMob and coop managers using the platform codes 1 and 4 stored in
 * currentPlatform.
 */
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
    public void show(AppAdsInfo adsInfo) {
        // A forced request ignores cooldown. Otherwise a cooldown on either platform blocks both.
        if (!adsInfo.force) {
            // skip if any platform in cooldown
            if (isInCooldown()) {
                return;
            }
        }
        AdsBaseManager adsManager;
        adsManager = getActiveManager(true);
        adsManager.show(adsInfo);
    }

    @Override
    public void start() {
        admobManager.start();
        coopManager.start();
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
    public void destroy() {
        admobManager.destroy();
        coopManager.destroy();
        context = null;
    }

    @Override
    public void pause() {
        admobManager.pause();
        coopManager.pause();
    }

    @Override
    public void resume() {
        admobManager.resume();
        coopManager.resume();
    }

    /**
     * This method has no side effects, so only getActiveManager with select true advances the
     * rotation. It alternates 1 and 4. After 1 it returns 4 or 0, and never returns 1 again. So
     * when coop is unavailable after admob, the result is 0, which restarts at admob next time.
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

    public boolean isInCooldown() {
        if (admobManager.isInCooldown() || coopManager.isInCooldown()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A platform forced by config overrides the rotation and leaves currentPlatform untouched.
     * When selection yields 0, admobManager is still returned, so this method never returns null.
     */
    public final AdsBaseManager getActiveManager(boolean select) {
        AdsBaseManager ret = admobManager;
        // check force ads type
        String adsType = AdsConfigManager.getInstance().getConfig().platform;
        int forceAdsType = AdsHelper.parsePlatform(adsType);
        if (forceAdsType == 1) {
            ret = admobManager;
        } else if (forceAdsType == 4) {
            ret = coopManager;
        } else {
            // decide active platform
            int activePlatform = selectPlatform();
            if (select) {
                // With select false, the caller can see the next choice without advancing the
                // rotation.
                currentPlatform = activePlatform;
            }
            if (activePlatform == 1) {
                ret = admobManager;
            } else if (activePlatform == 4) {
                ret = coopManager;
            }
        }
        return ret;
    }

    @Override
    public void load(AppAdsInfo adsInfo) {
        // This uses the same cooldown rule as show, and force bypasses it.
        if (!adsInfo.force) {
            // skip if any platform in cooldown
            if (isInCooldown()) {
                return;
            }
        }
        AdsBaseManager adsManager = getActiveManager(true);
        adsManager.load(adsInfo);
    }

    /**
     * Banners and native ads come only from AdMob, whatever the rotation or forced platform. The
     * result is null or false when AdMob is unavailable.
     */
    @Override
    public AppBannerAdsView showBanner(ViewGroup parent, ViewGroup.LayoutParams params) {
        if (admobManager.isAvailable()) {
            return admobManager.showBanner(parent, params);
        }
        return null;
    }

    @Override
    public boolean showNativeAd(ViewGroup parent, TextView adsIcon) {
        if (admobManager.isAvailable()) {
            return admobManager.showNativeAd(parent, adsIcon);
        }
        return false;
    }
}

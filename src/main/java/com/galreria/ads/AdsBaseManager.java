/*
 * Shared state and default behaviour for every ad manager: a context set by initialize, a minimum
 * gap between full-screen shows kept through lastShowTime, one load error flag per ad kind, a
 * one-time permission prompt, and the single route by which reward answers reach the EventBus.
 * Subclasses must implement the interstitial and reward loads, while banner, splash and readiness
 * default to nothing. The expected call order is initialize first, then loads and shows, then
 * resetState. resetState nulls the context, so isAvailable turns false after it.
 */
package com.galreria.ads;

import app.common.FlagPrefs;
import app.events.Event;
import app.events.EventBus;
import app.events.EventType;
import app.model.AdRequest;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of every ad manager: the entries (AdsInlandManager, AdsAbroadManager) and the platforms
 * (qq, tt, admob, coop). AppAdsManager talks to one of them through these members only.
 */
public abstract class AdsBaseManager {

    public Context context;
    /**
     * Nothing turns a manager off; the flag is kept for the platforms' checks.
     */
    public boolean enabled = true;
    /**
     * The flag of initialize: test ad units and test device (admob).
     */
    public boolean testMode;
    /**
     * FlagPrefs key that records that the ad permissions were asked once; null asks never.
     */
    public String permissionKey;
    /**
     * Shortest time between two full-screen shows, in ms of elapsedRealtime.
     */
    public long showInterval;
    /**
     * elapsedRealtime of the last full-screen show. 0 means no show yet, which isInInterval treats
     * as outside any interval.
     */
    public long lastShowTime;
    /**
     * The error flags are cleared by reset or by their own clear methods.
     */
    public boolean rewardError;
    public boolean interstitialError;

    /**
     * @param context  an Activity: the platforms show their ads in it
     * @param testMode use the test ad units
     */
    public void initialize(Context context, boolean testMode) {
        this.context = context;
        this.testMode = testMode;
    }

    /**
     * Drops the loaded ads and the context.
     */
    public void resetState() {
        context = null;
    }

    /**
     * Clears the load errors, so the next request tries its own kind first again.
     */
    public void reset() {
        clearRewardError();
        clearInterstitialError();
    }

    /**
     * Preloads the full-screen ads without showing them.
     */
    public void refreshAds() {
    }

    /**
     * The answer of a permission request.
     */
    public void onPermissionResult(AdRequest result) {
    }

    public void onPause() {
    }

    /**
     * Called by AppAdsManager.resumeAds, which the activity calls on resume.
     */
    public void onResume() {
    }

    public boolean isAvailable() {
        // True only between initialize and resetState, because resetState nulls the context.
        return enabled && context != null;
    }

    public boolean isReady() {
        // The base never holds a loaded ad, so subclasses that can load one override this.
        return false;
    }

    public boolean isShowLimited() {
        // Checks only and never stamps lastShowTime, unlike isInInterval(true).
        return isInInterval(false);
    }

    /**
     * True while the last show is less than showInterval ago. Outside the interval, update stamps
     * now as the last show.
     */
    public boolean isInInterval(boolean update) {
        long now = SystemClock.elapsedRealtime();
        // Example: showInterval 60000 and lastShowTime 100000. At now 130000 the gap is 30000, so
        // this is true. At now 170000 the gap is 70000, so this is false, and with update the
        // stamp becomes 170000. With showInterval 0 this is never true.
        if (lastShowTime > 0 && Math.abs(now - lastShowTime) < showInterval) {
            return true;
        }
        if (update) {
            lastShowTime = now;
        }
        return false;
    }

    /**
     * True when the ad permissions are granted or were asked before. Otherwise they are asked now
     * with requestCode, and the answer comes back through onPermissionResult.
     */
    public boolean checkPermission(int requestCode) {
        // Answers true without asking when there is no key, when the flag was stored before, or
        // when the context is not an Activity that could host the request.
        if (permissionKey == null || FlagPrefs.getBoolean(permissionKey) || !(context instanceof Activity)) {
            return true;
        }
        // The flag is stored before asking, so the prompt happens at most once, even if it is
        // denied. The result is whatever AdsHelper returns.
        FlagPrefs.putBoolean(permissionKey, true);
        return AdsHelper.requestPermissions((Activity) context, requestCode);
    }

    public final void postReward(AdsReward adsReward) {
        // Each AdsReward is posted at most once, even when several callbacks fire for one ad.
        if (adsReward.reported) {
            return;
        }
        adsReward.reported = true;
        EventBus.getInstance().notifyListeners(new Event(EventType.ADS_REWARD, adsReward));
    }

    public void clearRewardError() {
        rewardError = false;
    }

    public void clearInterstitialError() {
        interstitialError = false;
    }

    public AppBannerAdsView createBannerAd(ViewGroup adsContainer, ViewGroup.LayoutParams lp) {
        // No banner by default, so callers must handle null.
        return null;
    }

    public abstract void loadInterstitialIfNeeded(AppAdsInfo adsInfo);

    public abstract void loadRewardIfNeeded(AppAdsInfo adsInfo);

    public boolean showSplashAdView(ViewGroup adsContainer, TextView skipView) {
        return false;
    }
}

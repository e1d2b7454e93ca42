/*
 * Keeps one process-wide holder that picks an ad backend at construction and forwards lifecycle
 * and show calls to it. Call initialize before getInstance, which returns null until then. Call
 * startAds before any show. Each show entry point returns early unless MarketChecker reports the
 * app as reviewed. The interstitial and reward entry points also refresh AdsConfigManager before
 * they forward.
 */
package com.galreria.ads;

import app.model.AdRequest;
import app.common.AppInfoUtils;
import app.market.MarketChecker;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

public class AppAdsManager
{

    /**
     * single instance.
     */
    public static AppAdsManager instance = null;
    /**
     * Set only by startAds; the constructor's context argument is not stored.
     */
    public Context context;
    public AdsBaseManager adsManager;

    /**
     * Builds the ads config from the given context, then asks AdsFactory for a backend: false on
     * Google Play builds, true on all others.
     */
    public AppAdsManager(Context context)
    {
        AdsConfigManager.initialize(context);
        if(AppInfoUtils.isMarketGooglePlay())
            adsManager = AdsFactory.createManager(false);
        else
            adsManager = AdsFactory.createManager(true);
    }

    public static void destroyAds()
    {
        if(instance != null)
        {
            instance.resetAds();
        }
    }

    public static AppAdsManager getInstance()
    {
        return instance;
    }

    /**
     * Double-checked creation: only the first call builds the instance, and later calls ignore
     * their ctx.
     */
    public static void initialize(Context ctx)
    {
        if(instance == null)
        {
            synchronized(AppAdsManager.class)
            {
                if(instance == null)
                    instance = new AppAdsManager(ctx);
            }
        }
    }

    /**
     * 刷新广告.
     */
    public void refreshAds()
    {
        adsManager.refreshAds();
    }

    /**
     * 重置广告，初始状态.
     */
    public void resetAds()
    {
        adsManager.resetState();
    }

    public void onPermissionResult(AdRequest result)
    {
        adsManager.onPermissionResult(result);
    }

    public void pauseAds()
    {
        adsManager.onPause();
    }

    public void resumeAds()
    {
        adsManager.onResume();
    }

    /**
     * Creates the config manager if none exists yet, refreshes it, then initializes the backend.
     * The backend's initialize resets its earlier state.
     */
    public void startAds(Context context, boolean testMode)
    {
        this.context = context;
        AdsConfigManager configManager = AdsConfigManager.getInstance();
        if(configManager == null)
        {
            AdsConfigManager.initialize(context);
            configManager = AdsConfigManager.getInstance();
        }
        configManager.refresh();
        adsManager.initialize(context, testMode);
    }

    public AppBannerAdsView createBannerAd(final ViewGroup root, ViewGroup.LayoutParams layoutParams)
    {
        if(!MarketChecker.getInstance().isReviewed())
            return null;
        return adsManager.createBannerAd(root, layoutParams);
    }

    /**
     * The config is refreshed before every request, so the backend reads current settings.
     */
    public void showInterstitialAd(final AppAdsInfo adsInfo)
    {
        if(!MarketChecker.getInstance().isReviewed())
            return;
        AdsConfigManager.getInstance().refresh();
        adsManager.loadInterstitialIfNeeded(adsInfo);
    }

    public void showRewardAd(final AppAdsInfo adsInfo)
    {
        if(!MarketChecker.getInstance().isReviewed())
            return;
        AdsConfigManager.getInstance().refresh();
        adsManager.loadRewardIfNeeded(adsInfo);
    }

    public boolean showSplashAd(final ViewGroup container, TextView skipView)
    {
        if(!MarketChecker.getInstance().isReviewed())
            return false;
        return adsManager.showSplashAdView(container, skipView);
    }

}

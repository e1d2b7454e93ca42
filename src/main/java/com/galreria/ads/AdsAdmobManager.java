package com.galreria.ads;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.base.AppManager;
import app.common.ResourceUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.galreria.ads.admob.R;

import java.util.ArrayList;

/**
 * AdMob interstitial, rewarded video and banner ads.
 */
public class AdsAdmobManager extends AdsBaseManager {
    public ArrayList<AdView> bannerViews = new ArrayList<>();
    public RewardedVideoAd rewardedVideoAd;
    public InterstitialAd interstitialAd;
    /**
     * This holds the elapsedRealtime in milliseconds of the last counted show. A value of 0 or
     * below means none yet.
     */
    public long lastCheckTime;

    public AdsAdmobManager() {
        super();
    }

    @Override
    public void refreshAds() {
        // This does nothing until initialize has supplied a context, or when the manager is
        // disabled.
        if (enabled && context != null) {
            MobileAds.initialize(context, ResourceUtils.getString(R.string.admob_app_id));
            initInterstitial();
            initRewardAd();
            loadAllAds();
        }
    }

    public void requestRewardedAd(final AppAdsInfo adsInfo) {
        if (!enabled) {
            return;
        }

        if (context == null) {
            return;
        }

        initRewardAd();

        // The listener is replaced on every request, so only the latest adsInfo receives the load
        // and close callbacks.
        setRewardListener(adsInfo);

        AdRequest adRequest;
        String adUnitId;
        if (testMode) {
            adUnitId = ResourceUtils.getString(R.string.test_reward_ad_unit_id);
            adRequest = new AdRequest.Builder()
                    .addTestDevice("demoTest")
                    .build();
        } else {
            adUnitId = ResourceUtils.getString(R.string.reward_ad_unit_id);
            adRequest = new AdRequest.Builder()
                    .build();
        }
        rewardedVideoAd.loadAd(adUnitId, adRequest);
    }

    @Override
    public boolean isReady() {
        if (!enabled) {
            return false;
        }
        if (context == null) {
            return false;
        }
        initRewardAd();
        return rewardedVideoAd.isLoaded();
    }

    /**
     * Each listener gets a fresh AdsReward. postReward's reported flag means onRewarded followed by
     * onRewardedVideoAdClosed posts once, with rewarded true. A close without onRewarded posts
     * once, without setting rewarded.
     */
    public final void setRewardListener(final AppAdsInfo adsInfo){
        final AdsReward reward = new AdsReward();
        reward.requestId = adsInfo.requestId;
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.i("AdsBaseManager", "Admob reward onRewardedVideoAdLoaded");
                if (adsInfo.autoShow) {
                    // This routes back through loadRewardIfNeeded, which now finds the reward ad
                    // loaded and shows it.
                    loadRewardIfNeeded(adsInfo);
                }
                rewardError = false;
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.i("AdsBaseManager", "Admob reward onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                Log.i("AdsBaseManager", "Admob reward onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.i("AdsBaseManager", "Admob reward onRewardedVideoAdClosed");
                postReward(reward);
                // This preloads the next reward ad. preloadReward requests with
                // autoShow false, so it stays hidden until asked for.
                preloadReward();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Log.i("AdsBaseManager", "Admob reward onRewarded :" + rewardItem);
                reward.rewarded = true;
                postReward(reward);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.i("AdsBaseManager", "Admob reward onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                Log.i("AdsBaseManager", "Admob reward onRewardedVideoAdFailedToLoad : " + i);
                rewardError = true;
                // A request that waits to show answers now, so the requester always hears back.
                if (adsInfo.autoShow) {
                    postReward(reward);
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
                Log.i("AdsBaseManager", "Admob reward onRewardedVideoCompleted");
            }
        });
    }

    public final void showInterstitialAd(final AppAdsInfo adsInfo) {
        if (interstitialAd == null) {
            return;
        }
        AppManager appState = AppManager.getInstance();
        if (appState == null) {
            return;
        }

        if (!appState.isEnabled()) {
            return;
        }

        // checkTimeLimit runs before ignoreInterval is tested. It therefore stamps lastCheckTime
        // whenever the window has passed, and an ignoreInterval show inside the window proceeds
        // without restarting the timer.
        if (checkTimeLimit(true) && !adsInfo.ignoreInterval) {
            return;
        }

        // The listener is set just before showing, so the close event carries this adsInfo's
        // requestId.
        setInterstitialListener(adsInfo);
        interstitialAd.show();
    }

    public final void showRewardAd(final AppAdsInfo adsInfo) {
        if (rewardedVideoAd == null) {
            return;
        }

        AppManager appState = AppManager.getInstance();
        if (appState == null) {
            return;
        }

        if (!appState.isEnabled()) {
            return;
        }

        if (checkTimeLimit(true) && !adsInfo.ignoreInterval) {
            return;
        }

        setRewardListener(adsInfo);
        rewardedVideoAd.show();
    }

    @Override
    public void onResume() {
        // Any Throwable is swallowed, so lifecycle calls never propagate into the caller.
        try {
            for (AdView bannerView :
                    bannerViews) {
                bannerView.resume();
            }
            if (rewardedVideoAd != null && context != null) {
                rewardedVideoAd.resume(context);
            }
        } catch (Throwable e) {
        }
    }

    public final void initInterstitial() {
        if (context == null) {
            return;
        }
        // The ad unit is fixed when the object is created. A later change of testMode only takes
        // effect after resetState clears interstitialAd.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(context);

            if (testMode) {
                interstitialAd.setAdUnitId(ResourceUtils.getString(R.string.test_interstitial_ad_unit_id));
            } else {
                interstitialAd.setAdUnitId(ResourceUtils.getString(R.string.interstitial_ad_unit_id));
            }
        }
    }

    public final void initRewardAd() {
        if (context == null) {
            return;
        }
        if (rewardedVideoAd == null){
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        }
    }

    @Override
    public boolean isShowLimited() {
        // This checks the 60 second window without moving the timestamp.
        return checkTimeLimit(false);
    }

    public void loadAllAds() {
        preloadInterstitial();
        preloadReward();
    }

    public final void preloadInterstitial() {
        initInterstitial();
        if (interstitialAd == null) {
            return;
        }
        initInterstitial();

        // A request made here only preloads, because autoShow is false.
        AppAdsInfo adsInfo = new AppAdsInfo();
        adsInfo.autoShow = false;
        if (!interstitialAd.isLoaded()) {
            requestInterstitial(adsInfo);
        }
    }

    public final void preloadReward() {
        initRewardAd();
        if (rewardedVideoAd == null) {
            return;
        }

        final AppAdsInfo adsInfo = new AppAdsInfo();
        // loading에서 성공하면 바로 출력하면 안된다
        adsInfo.autoShow = false;
        if (!rewardedVideoAd.isLoaded()) {
            requestRewardedAd(adsInfo);
        }
    }

    @Override
    public void loadRewardIfNeeded(AppAdsInfo adsInfo) {
        if (!enabled) {
            return;
        }

        if (context == null) {
            return;
        }
        try {
            initRewardAd();
            initInterstitial();
            // Priority order: a loaded reward ad first. Next, a loaded interstitial, if the caller
            // allows it. Next, after a failed reward load, an interstitial request plus a new
            // reward request. Otherwise a plain reward request, which shows on load only if
            // adsInfo.autoShow.
            if (rewardedVideoAd.isLoaded()) {
                showRewardAd(adsInfo);
            } else if (adsInfo.allowInterstitial && interstitialAd.isLoaded()) {
                // show interstitial immediately
                showInterstitialAd(adsInfo);

                // make next reward ad work
                AppAdsInfo info = new AppAdsInfo(adsInfo);
                // The copy keeps requestId and flags but clears autoShow, so the background
                // load cannot pop a second ad over the one being shown.
                info.autoShow = false;
                requestRewardedAd(info);
            } else if (rewardError) {
                // reward ad failed to load previously
                clearRewardError();

                // request interstitial instead
                requestInterstitial(adsInfo);
                // load reward ad again
                AppAdsInfo info = new AppAdsInfo(adsInfo);
                info.autoShow = false;
                requestRewardedAd(info);
            } else {
                // request reward
                requestRewardedAd(adsInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: last stamp 100000 and now 130000 gives a difference of 30000, below 60000, so it
     * returns true and keeps the stamp. At 170000 it returns false and, with update, stamps
     * 170000. The first call always returns false. Math.abs counts a stamp ahead of now as inside
     * the window too.
     */
    public final boolean checkTimeLimit(boolean update) {
        boolean ret = false;
        if (lastCheckTime <= 0) {
            if (update) {
                lastCheckTime = SystemClock.elapsedRealtime();
            }
        } else {
            long now = SystemClock.elapsedRealtime();
            if (Math.abs(now - lastCheckTime) < 60 * 1000) {
                Log.i("AdsBaseManager", "skip ads because of time limit");
                ret = true;
            } else if (update) {
                lastCheckTime = now;
            }
        }
        return ret;
    }


    public final void setInterstitialListener(final AppAdsInfo adsInfo) {
        final AdsReward reward = new AdsReward();
        reward.requestId = adsInfo.requestId;
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("AdsBaseManager", "Admob InterstitialAd onAdLoaded");
                if (adsInfo.autoShow) {
                    showInterstitialAd(adsInfo);
                }
                interstitialError = false;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.i("AdsBaseManager", "Admob InterstitialAd onAdFailedToLoad : " + errorCode);
                interstitialError = true;
                if (adsInfo.autoShow) {
                    postReward(reward);
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.i("AdsBaseManager", "Admob InterstitialAd onAdClosed");
                // Closing an interstitial reloads the next one and then reports the requestId as
                // rewarded.
                preloadInterstitial();
                reward.rewarded = true;
                postReward(reward);
            }
        });
    }

    public void requestInterstitial(final AppAdsInfo adsInfo) {
        if (!enabled) {
            return;
        }

        if (context == null) {
            return;
        }

        initInterstitial();
        AdRequest adRequest;
        if (testMode) {
            adRequest = new AdRequest.Builder()
                    .addTestDevice("demoTest")
                    .build();
        } else {
            adRequest = new AdRequest.Builder()
                    .build();
        }
        // The listener is set before loadAd, so onAdLoaded sees this adsInfo and its
        // autoShow flag.
        setInterstitialListener(adsInfo);
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void resetState() {
        for (AdView bannerView :
                bannerViews) {
            bannerView.destroy();
        }
        bannerViews.clear();

        if (rewardedVideoAd != null && context != null) {
            rewardedVideoAd.destroy(context);
        }
        // Nulling both fields makes initRewardAd and initInterstitial create fresh objects on next
        // use.
        rewardedVideoAd = null;

        interstitialAd = null;

        context = null;
    }

    @Override
    public void onPause() {
        try {
            for (AdView bannerView :
                    bannerViews) {
                bannerView.pause();
            }
            if (rewardedVideoAd != null && context != null) {
                rewardedVideoAd.pause(context);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initialize(Context context, boolean testMode) {
        // resetState runs first, so ad objects bound to the previous context are dropped. Ad unit
        // ids are then chosen again for the new testMode.
        resetState();
        super.initialize(context, testMode);
    }

    @Override
    public void loadInterstitialIfNeeded(AppAdsInfo adsInfo) {
        if (!enabled) {
            return;
        }

        if (context == null) {
            return;
        }

        try {
            initInterstitial();
            initRewardAd();
            // This mirrors loadRewardIfNeeded(AppAdsInfo) with the roles swapped: a loaded
            // interstitial comes first, then the reward ad, then a retry after a failed
            // interstitial load.
            if (interstitialAd.isLoaded()) {
                showInterstitialAd(adsInfo);
            } else if (adsInfo.allowInterstitial && rewardedVideoAd.isLoaded()) {
                // reward ad available
                // show reward ad immediately
                showRewardAd(adsInfo);
                // load next
                AppAdsInfo info = new AppAdsInfo(adsInfo);
                info.autoShow = false;
                requestInterstitial(info);
            } else if (interstitialError) {
                // interstitial load failed previously
                clearInterstitialError();
                // load reward now
                requestRewardedAd(adsInfo);
                // load next interstitial without showing it
                AppAdsInfo info = new AppAdsInfo(adsInfo);
                info.autoShow = false;
                requestInterstitial(info);
            } else {
                // request interstitial ads
                requestInterstitial(adsInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public AppBannerAdsView createBannerAd(ViewGroup parent, ViewGroup.LayoutParams params) {
        Log.i("AdsBaseManager", "showBannerAds");
        if (!enabled) {
            return null;
        }

        if (context == null) {
            return null;
        }

        // The container is attached at once and returned synchronously. Its visibility then
        // follows the load result: VISIBLE on success, GONE on failure.
        final AppBannerAdsView bannerView = new AppBannerAdsView(context);
        parent.addView(bannerView, params);

        final AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        if (testMode) {
            adView.setAdUnitId(ResourceUtils.getString(R.string.test_banner_ad_unit_id));
        } else {
            adView.setAdUnitId(ResourceUtils.getString(R.string.banner_ad_unit_id));
        }
        // fill container
        bannerView.addView(adView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // request ad
        AdRequest request;
        if (testMode) {
            request = new AdRequest.Builder()
                    .addTestDevice("demoTest")
                    .build();
        } else {
            request = new AdRequest.Builder()
                    .build();
        }

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("AdsBaseManager", "admob banner onAdLoaded");
                bannerView.setVisibility(View.VISIBLE);
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                bannerView.setVisibility(View.GONE);
                Log.i("AdsBaseManager", "admob banner onAdFailedToLoad : " + i);
            }
        });
        adView.loadAd(request);
        // tracked, so that pause, resume and reset reach it
        bannerViews.add(adView);
        return bannerView;
    }
}

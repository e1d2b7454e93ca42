/*
 * Drives the QQ ad SDK for banners, splash screens, interstitials and rewarded videos, and reports
 * the outcome of each interstitial or reward request once through an AdsReward. A request enters
 * through loadInterstitialIfNeeded or loadRewardIfNeeded, which store it in pendingInfo with a
 * fresh rewardState, check permission and then hand it to handleInterstitial or handleReward.
 * Those either show a ready ad or start a load whose SDK callback shows it when autoShow is set.
 * SDK callbacks set rewardState.rewarded and call dispatchRewardEvent, which posts and clears it,
 * and close callbacks load the next ad. initialize must run first, since most paths need context
 * and enabled.
 */
package com.galreria.ads;

import app.events.ActionCodes;
import app.events.MsgDispatcher;
import app.model.AdRequest;
import app.model.AdType;
import app.common.FlagPrefs;
import app.common.ResourceUtils;
import app.market.MarketChecker;
import app.stats.StatsManager;
import app.support.ThreadUtils;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galreria.ads.internal.R;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;

/**
 * ads qq 广告管理器
 */
public class AdsQQManager extends AdsBaseManager {

    // 请求权限 请求码
    public static final int rewardRequestCode = AdType.nextRequestCode();
    /**
     * Both codes are drawn when the class loads. onPermissionResult compares
     * AdRequest.requestCode with them to tell a reward request from an interstitial one.
     */
    public static final int interstitialRequestCode = AdType.nextRequestCode();

    // 横幅广告
    public ArrayList<UnifiedBannerView> bannerViews = new ArrayList<>();
    // sdk 是否已经初始化
    public boolean sdkInitialized = false;
    // 奖励广告
    public RewardVideoAD rewardAd;

    // 奖励广告是否加载完成
    public boolean rewardReady = false;
    // 插页广告是否加载完成
    public boolean interstitialReady = false;
    // 插页广告
    public UnifiedInterstitialAD interstitialAd;
    // 当前显示的广告状态
    public AdsReward rewardState;

    // 待定广告信息
    public AppAdsInfo pendingInfo;

    public AdsQQManager() {
        // Sets the permission key and a show interval of 60 000 ms (60 × 1000) for this manager.
        permissionKey = "qqAdsPermission";
        showInterval = 60 * 1000;
    }

    /**
     * 是否启用奖励广告
     */
    public boolean isRewardEnabled() {
        if (enabled) {
            // The prohibit flag is written true by reward error 100135 and false by a successful
            // reward load. While it is true, reward requests go through the interstitial path
            // instead.
            return !FlagPrefs.getBoolean("qq_reward_prohibit", false);
        }
        return false;
    }

    /**
     * 关闭
     */
    public final void destroyInterstitialAd() {
        // The SDK object is destroyed before the reference is dropped, and the ready flag is
        // cleared so a later check cannot report a destroyed ad.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = null;
        interstitialReady = false;
    }

    /**
     * 重置奖励
     */
    public final void resetRewardAd() {
        // Clearing rewardError makes handleReward try a reward load again instead of falling back
        // to an interstitial.
        rewardAd = null;
        rewardReady = false;
        rewardError = false;
    }

    public final void createInterstitial() {
        createInterstitial(false);
    }

    /**
     * 获取插页广告对象
     */
    public final void createInterstitial(boolean force) {
        // Without a context nothing is created; loadInterstitial checks context itself before
        // calling loadAD on the result.
        if (context == null) {
            return;
        }
        // Without force an existing ad object is reused, so repeated loads go through the same
        // listener; with force the old one is destroyed first.
        if (force || interstitialAd == null) {
            destroyInterstitialAd();
            String interstitialId = ResourceUtils.getString(R.string.qq_app_interstitial_id);
            // The stored context is cast to Activity, so initialize must have been given an
            // Activity or this cast throws.
            interstitialAd = new UnifiedInterstitialAD((Activity) context, interstitialId, new QQInterstitialListenerAdapter() {

                @Override
                public void onADClicked() {
                    trackInterstitial("click");
                    interstitialReady = false;
                }

                @Override
                public void onADClosed() {
                    interstitialReady = false;
                    // Closing an interstitial counts as a reward for the waiting request. The
                    // outcome is then posted, the request dropped and the next ad loaded.
                    if (rewardState != null) {
                        rewardState.rewarded = true;
                    }
                    dispatchRewardEvent();
                    pendingInfo = null;
                    loadInterstitial(null);
                }

                @Override
                public void onADExposure() {
                    // 广告展示成功
                    trackInterstitial("show");
                    interstitialReady = false; //标记广告已经显示，避免重复展示
                }

                @Override
                public void onADReceive() {
                    // 插页广告加载成功
                    interstitialError = false;
                    interstitialReady = true;
                    // The ad is shown on load only when the waiting request asked for autoShow.
                    if (pendingInfo != null && pendingInfo.autoShow) {
                        showInterstitial();
                    }
                }

                @Override
                public void onNoAD(AdError error) {
                    interstitialError = true;
                    interstitialReady = false;
                    // A failed load reports the waiting request as not rewarded, so its outcome is
                    // still posted.
                    if (rewardState != null) {
                        rewardState.rewarded = false;
                    }
                    dispatchRewardEvent();
                }

            });
        }
    }

    public final void createReward() {
        createReward(false);
    }

    /**
     * 奖励广告
     */
    public final void createReward(boolean force) {
        // Unlike createInterstitial this does not check context; loadReward checks it before
        // calling here.
        if (rewardAd == null || force) {
            // reset state
            resetRewardAd();
            String rewardId = ResourceUtils.getString(R.string.qq_app_reward_id);
            rewardAd = new RewardVideoAD(context, rewardId, new QQRewardListenerAdapter() {
                @Override
                public void onADClick() {
                    // 广告被点击 回调
                    trackReward("click");
                }

                @Override
                public void onADClose() {
                    // 广告关闭 回调
                    rewardReady = false;
                    // If onReward already posted the outcome, rewardState is null and this
                    // dispatch does nothing; otherwise the request is posted with the rewarded
                    // value it already holds.
                    dispatchRewardEvent();
                    pendingInfo = null;
                    loadReward(null);
                }

                @Override
                public void onADLoad() {
                    // 广告数据加载成功回调，在播放激励视频前可以通过getExpireTimestamp() 接口获取广告有效期。
                    trackReward("loaded");
                    // 清除禁止标记
                    FlagPrefs.putBoolean("qq_reward_prohibit", false);
                    rewardError = false;
                    rewardReady = true;
                    // A load that finishes after the request was dropped or already served finds
                    // pendingInfo null and keeps the ad ready for later.
                    if (pendingInfo != null && pendingInfo.autoShow) {
                        showReward();
                    }
                }

                @Override
                public void onADShow() {
                    // 广告曝光回调
                    trackReward("show");
                    rewardReady = false; // 播放过一次，则不允许再播放
                }

                @Override
                public void onError(AdError error) {
                    // 广告错误回调
                    trackReward("error");
                    int errorCode = error.getErrorCode();
                    // Error 5003 is not recorded as a reward error, so handleReward keeps retrying
                    // reward loads instead of switching to interstitials. Every error still marks
                    // the request not rewarded.
                    if (errorCode != 5003) {
                        rewardError = true; // 标记错误
                        // 是否禁止激励视频加载
                        if (errorCode == 100135) {
                            FlagPrefs.putBoolean("qq_reward_prohibit", true);
                        }
                    }
                    rewardReady = false;
                    if (rewardState != null) {
                        rewardState.rewarded = false;
                    }
                    dispatchRewardEvent();
                }

                @Override
                public void onReward() {
                    // 视频达到有效观看时间
                    // 此时需要给用户相应的奖励
                    trackReward("rewarded");
                    if (rewardState != null) {
                        rewardState.rewarded = true;
                    }
                    dispatchRewardEvent();
                }
            });
        }
    }

    /**
     * 审核是否通过
     */
    public final boolean isSdkAvailable() {
        // Availability needs the enabled flag, a context from initialize and a passing review
        // check from MarketChecker.
        if (!enabled || context == null) {
            return false;
        }
        return MarketChecker.getInstance().isReviewed();
    }

    @Override
    public boolean isAvailable() {
        return isSdkAvailable();
    }

    public boolean isInterstitialReady() {
        if (!isSdkAvailable()) {
            return false;
        }
        return interstitialAd != null && interstitialReady;
    }

    public boolean isRewardReady() {
        if (!isRewardEnabled() || !isSdkAvailable()) {
            return false;
        }
        // hasShown keeps a video that was already played from being reported ready, even if the
        // ready flag was not cleared.
        if (rewardReady && rewardAd != null && !rewardAd.hasShown()) {
            //需要进行有效期校验，超过有效期仍然播放会有客户端校验失败的回调产生
            long deltaTime = 1000;
            long currentTime = SystemClock.elapsedRealtime();
            // The ad counts as ready only until one second before its expiry. With an expiry of
            // 500 000 and a current time of 499 500, 499 500 is not below 499 000, so the ad is
            // treated as expired.
            long expireTime = rewardAd.getExpireTimestamp() - deltaTime;
            if (currentTime < expireTime) {
                return true;
            }
        }
        // Every failing path clears the flag, so an expired or played ad stays unready until the
        // next onADLoad.
        rewardReady = false;
        return false;
    }

    public void loadInterstitial(AppAdsInfo adsInfo) {
        // 加载广告
        if (enabled && context != null) {
            // Because context was checked, createInterstitial cannot leave the field null here, so
            // loadAD runs on a new or reused ad.
            createInterstitial();
            interstitialAd.loadAD();
        }
    }

    public void loadReward(AppAdsInfo adsInfo) {
        if (isRewardEnabled() && context != null) {
            createReward();
            rewardAd.loadAD();
        }
    }

    /**
     * 发送 “奖励“ 事件
     */
    public final void dispatchRewardEvent() {
        // The reported check and the reset to null make each rewardState post at most once, even
        // when several callbacks fire for the same request.
        if (rewardState == null || rewardState.reported) {
            return;
        }
        postReward(rewardState);
        rewardState = null;
    }

    public final void trackBanner(String action) {
        StatsManager.trackEventValue("ads_qq", "banner", action);
    }

    public final void trackInterstitial(String action) {
        StatsManager.trackEventValue("ads_qq", "interstitial", action);
    }

    public final void trackReward(String action) {
        StatsManager.trackEventValue("ads_qq", "reward", action);
    }

    public final void trackSplash(String action) {
        StatsManager.trackEventValue("ads_qq", "splash", action);
    }

    /**
     * 显示插页广告
     */
    public final void showInterstitial() {
        if (interstitialAd == null) {
            pendingInfo = null;
            return;
        }
        // With no waiting request ignoreTime is true and the ad always shows; otherwise the
        // request's ignoreInterval decides whether the time since lastShowTime may block it.
        boolean ignoreTime = pendingInfo != null ? pendingInfo.ignoreInterval : true;
        if (!isInInterval(true) || ignoreTime) {
            // 打点
            lastShowTime = SystemClock.elapsedRealtime();
            // 展示广告
            interstitialAd.show();
            interstitialReady = false;
        } else {
            // blocked by the interval: the waiting request hears no ad
            dispatchRewardEvent();
        }
        // The request is dropped on every path, so a later load callback cannot show it again.
        pendingInfo = null;
    }

    /**
     * 显示奖励广告
     */
    public final void showReward() {
        if (rewardAd == null) {
            pendingInfo = null;
            return;
        }
        boolean ignoreTime = pendingInfo != null ? pendingInfo.ignoreInterval : true;
        // When the interval blocks the video, nothing is dispatched here, unlike in
        // showInterstitial; rewardState stays set until a callback or a new request replaces it.
        if (!isInInterval(true) || ignoreTime) {
            // 打点
            lastShowTime = SystemClock.elapsedRealtime();
            rewardAd.showAD();
            rewardReady = false;
        }
        // 清除遗留的 callback
        pendingInfo = null;
    }

    @Override
    public void refreshAds() {
        if (!isSdkAvailable()) {
            return;
        }
        // The waiting request is dropped without dispatching its rewardState. Both ads are then
        // reloaded, and because no request is pending, the load callbacks will not show them.
        pendingInfo = null;
        loadInterstitial(null);
        loadReward(null);
    }

    @Override
    public void onPermissionResult(AdRequest result) {
        // allGranted() decides whether the ad is rebuilt
        // before the pending request is retried.
        if (result.requestCode == rewardRequestCode) {
            if (result.allGranted()) {
                createReward(true);
            }
            if (pendingInfo != null) {
                handleReward(pendingInfo);
            } else {
                // the request was dropped meanwhile (a refresh, an ad closed): it hears no ad
                dispatchRewardEvent();
            }
        } else if (result.requestCode == interstitialRequestCode) {
            if (result.allGranted()) {
                createInterstitial(true);
            }
            if (pendingInfo != null) {
                handleInterstitial(pendingInfo);
            } else {
                dispatchRewardEvent();
            }
        } else if (result.requestCode == AdType.permissionRequestCode) {
            // When the shared code is refused, nothing changes here. A full grant drops any
            // waiting request without posting its rewardState.
            if (result.allGranted()) {
                // 清理遗留的 callback
                pendingInfo = null;
                createReward(true);
                createInterstitial(true);
                loadReward(null);
                loadInterstitial(null);
            }
        }
    }

    @Override
    public void resetState() {
        super.resetState();

        // Every banner made by createBannerAd is destroyed and forgotten. sdkInitialized is kept,
        // so a later initialize does not initialize the SDK again.
        for (UnifiedBannerView bannerView : bannerViews) {
            bannerView.destroy();
        }
        bannerViews.clear();
        pendingInfo = null;
        context = null;

        // destroy interstitial
        destroyInterstitialAd();
        // reset reward ad
        resetRewardAd();
    }

    @Override
    public void initialize(Context context, boolean testMode) {
        // resetState runs first, so initialize always drops existing ads and banners.
        resetState();
        super.initialize(context, testMode);
        // 初始化 qq 广告sdk
        if (!sdkInitialized && context != null && enabled) {
            // The flag is set before the SDK call and any Throwable is only printed, so a failed
            // initialization is not retried by later initialize calls.
            sdkInitialized = true;
            String qqAppId = ResourceUtils.getString(R.string.qq_app_id);
            try {
                GDTADManager.getInstance().initWith(context.getApplicationContext(), qqAppId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 横幅广告
     *
     * @param adsContainer ads Banner container
     * @param lp           for banner layout params
     */
    @Override
    public AppBannerAdsView createBannerAd(ViewGroup adsContainer, ViewGroup.LayoutParams lp) {
        if (!enabled || context == null) {
            return null;
        }
        if (!MarketChecker.getInstance().isReviewed()) {
            return null;
        }
        final AppBannerAdsView bannerView = new AppBannerAdsView(context);
        // The wrapper is added to the container before any ad arrives; the receive and no-ad
        // callbacks then show or hide it on the main thread.
        adsContainer.addView(bannerView, lp);
        String bannerId = ResourceUtils.getString(R.string.qq_app_banner_id);
        UnifiedBannerView qqBannerView = new UnifiedBannerView((Activity) context, bannerId, new QQBannerListenerAdapter() {
            @Override
            public void onADClicked() {
                trackBanner("click");
            }

            @Override
            public void onADExposure() {
                trackBanner("show");
            }

            @Override
            public void onADReceive() {
                ThreadUtils.post(ThreadUtils.THREAD_MAIN, new Runnable() {

                    @Override
                    public void run() {
                        bannerView.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onNoAD(AdError error) {
                ThreadUtils.post(ThreadUtils.THREAD_MAIN, new Runnable() {
                    @Override
                    public void run() {
                        bannerView.setVisibility(View.GONE);
                    }
                });
            }
        });
        qqBannerView.setRefresh(30);
        // Keeping the SDK view in this list lets resetState destroy it later.
        bannerViews.add(qqBannerView);
        // add to container
        int height = ResourceUtils.getDimensionPixelSize(R.dimen.space_50);
        // The banner is full width with a fixed height of space_50.
        bannerView.addView(qqBannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // load ads
        qqBannerView.loadAD();
        return bannerView;
    }

    /**
     * 加载插页ad if need
     *
     * @param adsInfo Ads info
     */
    @Override
    public void loadInterstitialIfNeeded(final AppAdsInfo adsInfo) {
        // When the manager is disabled or not initialized, the request gets no rewardState and
        // nothing is dispatched; past this check adsInfo must not be null.
        if (!enabled || context == null) {
            return;
        }
        // pendingInfo and a fresh rewardState are set before the permission check. That way
        // onPermissionResult for interstitialRequestCode can continue the same request.
        pendingInfo = adsInfo;
        // 重置广告 video
        rewardState = new AdsReward();
        rewardState.requestId = adsInfo.requestId;
        // 检查ads权限
        if (!checkPermission(interstitialRequestCode)) {
            return;
        }
        handleInterstitial(adsInfo);
    }

    /**
     * 加载激励ad if need
     *
     * @param adsInfo Ads info
     */
    @Override
    public void loadRewardIfNeeded(final AppAdsInfo adsInfo) {
        // 如果不支持激励视频
        if (!isRewardEnabled()) {
            // With rewards disabled or prohibited, the whole request, including its pendingInfo
            // and rewardState setup, goes through the interstitial path.
            loadInterstitialIfNeeded(adsInfo);
            return;
        }
        pendingInfo = adsInfo;
        // 重置广告 video
        rewardState = new AdsReward();
        rewardState.requestId = adsInfo.requestId;
        // 检查ads权限
        if (!checkPermission(rewardRequestCode)) {
            return;
        }
        handleReward(adsInfo);
    }

    /**
     * 处理插页
     */
    public final void handleInterstitial(AppAdsInfo adsInfo) {
        try {
            if (isInterstitialReady()) {
                // A ready ad without autoShow is left ready and the request stays pending. A
                // missing ad is loaded, and onADReceive shows it if the request asked for
                // autoShow.
                if (adsInfo != null && adsInfo.autoShow) {
                    showInterstitial();
                }
            } else {
                loadInterstitial(adsInfo);
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so a failure here neither throws to the caller
            // nor dispatches the request.
            e.printStackTrace();
        }
    }

    /**
     * 处理激励
     */
    public final void handleReward(AppAdsInfo adsInfo) {
        try {
            // Fallbacks run in this order: a ready video shows; otherwise a ready interstitial
            // shows when allowed; otherwise an earlier reward error switches to the interstitial
            // path; otherwise a reward load starts. For example, allowInterstitial true with no
            // video loaded but an interstitial ready shows the interstitial and preloads a video
            // for next time.
            if (isRewardReady()) {
                if (adsInfo != null && adsInfo.autoShow) {
                    showReward();
                }
                // clear pending info
                pendingInfo = null;
            } else {
                // 允许插页且插页已加载时，显示插页
                if (adsInfo != null && adsInfo.allowInterstitial && isInterstitialReady()) {
                    showInterstitial();
                    loadReward(null);
                } else {
                    if (rewardError) {
                        clearRewardError();
                        // 尝试加载插页广告
                        handleInterstitial(adsInfo);
                    } else {
                        loadReward(adsInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示开屏广告
     *
     * @param adsContainer      广告容器
     * @param skipOverlapButton 关闭图标
     * @return 是否已经显示广告
     */
    @Override
    public boolean showSplashAdView(ViewGroup adsContainer, TextView skipOverlapButton) {
        if (!enabled || context == null) {
            return false;
        }
        if (!MarketChecker.getInstance().isReviewed()) {
            return false;
        }
        String placementId = ResourceUtils.getString(R.string.qq_app_splash_id);
        String skipText = ResourceUtils.getString(R.string.skip);
        // Click, dismiss and no-ad all post HIDE_SPLASH, and a click waits 200 ms first. The
        // method returns true once the fetch starts, even if no ad arrives later.
        SplashAD splashAD = new SplashAD((Activity) context, skipOverlapButton, placementId, new SplashADListener() {

            @Override
            public void onADClicked() {
                trackSplash("click");
                MsgDispatcher.getInstance().postDelayed(ActionCodes.HIDE_SPLASH, 200L);
            }

            @Override
            public void onADDismissed() {
                // 跳过，点击完成回调
                MsgDispatcher.getInstance().post(ActionCodes.HIDE_SPLASH);
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
            }

            @Override
            public void onADPresent() {
                trackSplash("show");
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                // Whole seconds are truncated: with 2 500 ms left, the button shows the skip text
                // followed by " 2".
                String text = skipText + " " + String.valueOf(millisUntilFinished / 1000);
                skipOverlapButton.setText(text);
            }

            @Override
            public void onNoAD(AdError error) {
                skipOverlapButton.setVisibility(View.INVISIBLE);
                adsContainer.setVisibility(View.INVISIBLE);
                MsgDispatcher.getInstance().post(ActionCodes.HIDE_SPLASH);
            }
        }, 3000);
        splashAD.fetchAndShowIn(adsContainer);
        return true;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}

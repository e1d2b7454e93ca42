/*
 * Drives the openadsdk SDK for splash, banner, interstitial and rewarded-video ads, sharing one
 * lazily created adNative and a set of loaded/error flags across all of them. A public request
 * enters through loadRewardIfNeeded or loadInterstitialIfNeeded, which store appAdsInfo and check
 * permission, and then handleReward or handleInterstitial either shows a ready ad or starts a
 * load. Load callbacks bind an interaction listener and show the ad when autoShow is set.
 * Listeners answer the request through reportReward and start a silent preload after an ad closes
 * or is dismissed. initialize must run first: it resets state, runs the base setup, then
 * initializes the SDK.
 */
package com.galreria.ads;

import app.events.ActionCodes;
import app.events.MsgDispatcher;
import app.model.AdRequest;
import app.model.AdType;
import app.common.ResourceUtils;
import app.market.MarketChecker;
import app.stats.StatsManager;
import app.support.Dimens;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.galreria.ads.internal.R;

import java.util.List;

public class AdsTTManager extends AdsBaseManager
{

    /**
     * onPermissionResult compares AdRequest.requestCode with these codes to route a request
     * to the reward or interstitial flow. Both come from AdType.nextRequestCode() when the
     * class loads.
     */
    public static final int                     rewardRequestCode       = AdType.nextRequestCode();
    public static final int                     interstitialRequestCode = AdType.nextRequestCode();
    /**
     * Stays null until isAdsAvailable or refreshAds calls createAdNative; resetState clears it
     * again.
     */
    public              TTAdNative              adNative;
    public              TTRewardVideoAd         rewardVideoAd;
    public              TTNativeExpressAd       interstitialAd;
    /**
     * Set before TTAdSdk.init so that repeated initSdk calls return early; createAdNative clears
     * it when the SDK hands back no manager or no native object, so the next getAdManager call
     * runs init again.
     */
    public              boolean                 sdkInitialized        = false;
    /**
     * True only between a successful reward load and the show or close that consumes it;
     * requestReward looks at this flag alone.
     */
    public              boolean                 rewardLoaded          = false;
    public              boolean                 interstitialLoaded    = false;
    /**
     * Holds the last request given to loadRewardIfNeeded or loadInterstitialIfNeeded.
     * onPermissionResult replays it after a permission answer arrives.
     */
    public              AppAdsInfo              appAdsInfo;

    /**
     * Fills in base-class settings: the permission key name and a show interval of 60000.
     */
    public AdsTTManager()
    {
        super();
        permissionKey = "ttAdsPermission";
        showInterval = 60000;
    }

    /**
     * Resets sdkInitialized when either the manager or the native object comes back null, so a
     * later call goes through initSdk again instead of staying half set up.
     */
    public final void createAdNative()
    {
        TTAdManager adManager = getAdManager();
        if(adManager != null)
        {
            adNative = adManager.createAdNative(context);
            if(adNative == null)
                sdkInitialized = false;
        }
        else
        {
            sdkInitialized = false;
        }
    }

    /**
     * A ready ad is shown. Otherwise the ad is loaded with the same adsInfo, so it appears as soon
     * as the load finishes if adsInfo.autoShow is set. Any exception is printed and swallowed.
     */
    public final void handleInterstitial(AppAdsInfo adsInfo)
    {
        try
        {
            if(isInterstitialReady())
                showInterstitialAd(adsInfo);
            else
                loadInterstitial(adsInfo);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Chooses one of four paths. A ready reward is shown. A ready interstitial is shown in its
     * place when allowed, and a reward is preloaded behind it. After a reward error, the
     * interstitial is requested and the reward is reloaded silently. In every other case the
     * reward is loaded for this request.
     */
    public final void handleReward(AppAdsInfo adsInfo)
    {
        try
        {
            if(isRewardReady())
            {
                showRewardAd(adsInfo);
            }
            else if(adsInfo.allowInterstitial && isInterstitialReady()) // load reward while show interstitial
            {
                showInterstitialAd(adsInfo);
                // A separate object carries autoShow=false, so the background load does not show
                // on completion and the caller's adsInfo keeps its own setting.
                final AppAdsInfo rewardInfo = new AppAdsInfo(adsInfo);
                rewardInfo.autoShow = false;
                loadReward(rewardInfo);
            }
            else if(rewardError)
            {
                // The flag is cleared before reloading, so only a new onError sends the next call
                // down this branch again.
                clearRewardError();
                // This goes back through isAdsAvailable and checkPermission, and it also
                // overwrites appAdsInfo with this request.
                loadInterstitialIfNeeded(adsInfo);
                final AppAdsInfo rewardInfo = new AppAdsInfo(adsInfo);
                rewardInfo.autoShow = false;
                loadReward(rewardInfo);
            }
            else
            {
                loadReward(adsInfo);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * initSdk is called on every use; after the first success it returns at once.
     */
    public TTAdManager getAdManager()
    {
        initSdk(context);
        return TTAdSdk.getAdManager();
    }

    /**
     * The listener is set before the view is attached. removeAllViews leaves the splash view as
     * the container's only child.
     */
    public final void showSplash(TTSplashAd ttSplashAd, final ViewGroup container)
    {
        // 获取SplashView
        View splashView = ttSplashAd.getSplashView();
        // Without a splash view the splash is skipped: the container is hidden and HIDE_SPLASH
        // is posted at once so the launch flow continues.
        if(splashView != null)
        {
            ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener()
            {
                @Override
                public void onAdClicked(View view, int i)
                {
                    // A click hides the splash 200 ms later, while skip and time-over hide it at
                    // once.
                    MsgDispatcher.getInstance().postDelayed(ActionCodes.HIDE_SPLASH, 200L);
                }

                @Override
                public void onAdShow(View view, int i)
                {
                }

                @Override
                public void onAdSkip()
                {
                    MsgDispatcher.getInstance().post(ActionCodes.HIDE_SPLASH);
                }

                @Override
                public void onAdTimeOver()
                {
                    //倒计时结束回调
                    MsgDispatcher.getInstance().post(ActionCodes.HIDE_SPLASH);
                }
            });
            container.removeAllViews();
            container.addView(splashView);
        }
        else
        {
            container.setVisibility(View.INVISIBLE);
            MsgDispatcher.getInstance().post(ActionCodes.HIDE_SPLASH);
        }
    }

    /**
     * Returns without doing anything when already initialized, when there is no context or when
     * the manager is disabled. The SDK gets the application context, not the caller's context.
     */
    public final void initSdk(Context context)
    {
        if(sdkInitialized || context == null || !enabled)
            return;
        sdkInitialized = true;
        String appId = ResourceUtils.getString(R.string.tt_app_id);
        String appName = ResourceUtils.getString(R.string.app_name);
        TTAdConfig config =
                new TTAdConfig.Builder().appId(appId).useTextureView(false).appName(appName).titleBarTheme(1).allowShowNotify(true).allowShowPageWhenScreenLock(false).debug(false).directDownloadNetworkType(4, 5,
                        3).supportMultiProcess(false).build();
        TTAdSdk.init(context.getApplicationContext(), config);
    }

    /**
     * Has a side effect: while enabled and reviewed, it creates adNative on demand. It returns
     * false if that creation fails or if context is null. Every load, show and banner entry point
     * checks it first.
     */
    public final boolean isAdsAvailable()
    {
        if(!enabled || !MarketChecker.getInstance().isReviewed())
            return false;
        if(adNative == null)
            createAdNative();
        return context != null && adNative != null;
    }

    @Override
    public boolean isAvailable()
    {
        return isAdsAvailable();
    }

    /**
     * The interstitialAd object is kept after a show, so the loaded flag is what separates a fresh
     * ad from one already used.
     */
    public boolean isInterstitialReady()
    {
        return isAdsAvailable() && interstitialAd != null && interstitialLoaded;
    }

    public boolean isRewardReady()
    {
        return isAdsAvailable() && rewardVideoAd != null && rewardLoaded;
    }

    /**
     * Returns without reporting when ads are unavailable. Each load builds its own AdsReward
     * tagged with the request's id, and every failure path reports rewarded=false. The express
     * view size requested is 300x450.
     */
    public void loadInterstitial(final AppAdsInfo adsInfo)
    {
        if(!isAdsAvailable())
            return;
        final AdsReward adsReward = new AdsReward();
        adsReward.requestId = adsInfo.requestId;
        String codeId = ResourceUtils.getString(R.string.tt_app_interstitial_id);
        AdSlot adSlot;
        adSlot = new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).setAdCount(1).setExpressViewAcceptedSize(300, 450).build();
        adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener()
        {
            @Override
            public void onError(int code, String message)
            {
                interstitialError = true;
                interstitialLoaded = false;
                adsReward.rewarded = false;
                reportReward(adsReward);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads)
            {
                // An empty result counts as a failure, but unlike onError it leaves
                // interstitialError unchanged.
                if(ads == null || ads.size() == 0)
                {
                    interstitialLoaded = false;
                    adsReward.rewarded = false;
                    reportReward(adsReward);
                    return;
                }
                // Only the first ad is used, even though setAdCount(1) already asks for a single
                // ad.
                final TTNativeExpressAd ad = ads.get(0);
                if(ad == null)
                {
                    interstitialLoaded = false;
                    adsReward.rewarded = false;
                    reportReward(adsReward);
                    return;
                }
                interstitialError = false;
                interstitialLoaded = true;
                interstitialAd = ad;
                // showInterstitialAd calls bindInterstitial again with its own adsInfo before
                // rendering.
                bindInterstitial(adsInfo);
                if(adsInfo.autoShow)
                {
                    showInterstitialAd(adsInfo);
                }
            }
        });
    }

    /**
     * Returns without reporting when ads are unavailable. The reward name, amount, user id and
     * extra values are fixed strings and numbers passed through to the slot.
     */
    public void loadReward(final AppAdsInfo adsInfo)
    {
        if(!isAdsAvailable())
            return;
        final AdsReward adsReward = new AdsReward();
        adsReward.requestId = adsInfo.requestId;
        String codeId = ResourceUtils.getString(R.string.tt_app_reward_id);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setRewardName("reward") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setUserID("rollingIcon")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(1)//期望视频的播放方向
                .build();
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener()
        {
            @Override
            public void onError(int code, String message)
            {
                // handleReward reads this flag to choose its fallback branch.
                rewardError = true;
                rewardLoaded = false;
                adsReward.rewarded = false;
                // A silent reload (autoShow off) beside a shown fallback does not answer again.
                if(adsInfo.autoShow)
                    reportReward(adsReward);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad)
            {
                logRewardEvent("loaded");
                rewardLoaded = true;
                // Clearing rewardError on success takes handleReward out of its failure branch.
                rewardError = false;
                // A new load replaces any earlier rewardVideoAd reference.
                rewardVideoAd = ad;
                bindRewardVideo(adsInfo);
                if(adsInfo.autoShow)
                {
                    showRewardAd(adsInfo);
                }
            }

            @Override
            public void onRewardVideoCached()
            {
                logRewardEvent("cached");
            }
        });
    }

    /**
     * Each AdsReward is reported at most once, and requestId 0 (a preload) is never reported. For example,
     * onRewardVerify reports rewarded=true, and the later onAdClose call then does nothing.
     */
    public final void reportReward(final AdsReward adsReward)
    {
        if(adsReward.requestId != 0)
            postReward(adsReward);
    }

    /**
     * Builds a fresh AdsReward for each bind, so outcomes are reported under this adsInfo's
     * requestId. A show counts as rewarded=true. A render failure counts as false.
     */
    public final void bindInterstitial(final AppAdsInfo adsInfo)
    {
        final AdsReward adsReward = new AdsReward();
        adsReward.requestId = adsInfo.requestId;

        interstitialAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener()
        {
            @Override
            public void onAdClicked(View view, int i)
            {
                logInterstitialEvent("click");
            }

            @Override
            public void onAdShow(View view, int i)
            {
                logInterstitialEvent("show");
                adsReward.rewarded = true;
                reportReward(adsReward);
                // Clearing the flag on show stops isInterstitialReady from offering the same ad
                // twice.
                interstitialLoaded = false;
            }

            @Override
            public void onRenderFail(View view, String val, int i1)
            {
                adsReward.rewarded = false;
                reportReward(adsReward);
                interstitialLoaded = false;
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1)
            {
                // render() in showInterstitialAd ends here, and the ad is displayed only from this
                // callback. The context field must be an Activity, or the cast throws
                // ClassCastException.
                if(interstitialAd != null)
                    interstitialAd.showInteractionExpressAd((Activity) context);
            }

            @Override
            public void onAdDismiss()
            {
                // ready to load interstitial
                interstitialLoaded = false;
                // Starts a silent preload only when isInterstitialReady is false, which the line
                // above ensures.
                requestInterstitial();
            }
        });
    }

    /**
     * Does nothing without a loaded ad. Verification reports true and a skip reports false. Close
     * reports whatever rewarded holds at that moment and then preloads the next video.
     */
    public final void bindRewardVideo(final AppAdsInfo adsInfo)
    {
        if(rewardVideoAd == null)
            return;
        final AdsReward adsReward = new AdsReward();
        adsReward.requestId = adsInfo.requestId;
        rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener()
        {
            @Override
            public void onAdShow()
            {
                rewardLoaded = false;
                rewardError = false;
                logRewardEvent("show");
            }

            @Override
            public void onAdVideoBarClick()
            {
            }

            @Override
            public void onAdClose()
            {
                rewardLoaded = false;
                // Sends the close outcome after any earlier verify or skip report on this same
                // AdsReward.
                reportReward(adsReward);
                //ready to load reward
                requestReward();
            }

            @Override
            public void onVideoComplete()
            {
                logRewardEvent("videoComplete");
            }

            @Override
            public void onVideoError()
            {
                logRewardEvent("videoError");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName)
            {
                logRewardEvent("reward");
                adsReward.rewarded = true;
                reportReward(adsReward);
            }

            @Override
            public void onSkippedVideo()
            {
                logRewardEvent("skip");
                adsReward.rewarded = false;
                reportReward(adsReward);
            }
        });
    }

    /**
     * A render failure hides the layout. A render success replaces the layout's children with the
     * rendered view, sized to fill it.
     */
    public final void bindBanner(final FrameLayout layout, final TTNativeExpressAd ad)
    {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener()
        {
            @Override
            public void onAdClicked(View view, int i)
            {
                logBannerEvent("click");
            }

            @Override
            public void onAdShow(View view, int i)
            {
                logBannerEvent("show");
            }

            @Override
            public void onRenderFail(View view, String val, int i1)
            {
                layout.setVisibility(View.GONE);
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1)
            {
                layout.removeAllViews();
                layout.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                layout.addView(view, params);
            }
        });
        //call render after setExpressInteractionListener
        ad.render();
    }

    /**
     * Each of these three helpers logs under the "ads_tt" category with the ad kind as the action
     * and the given value.
     */
    public final void logBannerEvent(final String value)
    {
        StatsManager.trackEventValue("ads_tt", "banner", value);
    }

    public final void logInterstitialEvent(final String value)
    {
        StatsManager.trackEventValue("ads_tt", "interstitial", value);
    }

    public final void logRewardEvent(final String value)
    {
        StatsManager.trackEventValue("ads_tt", "reward", value);
    }

    /**
     * Recreates adNative before preloading, so it picks up a native object even after resetState
     * cleared it.
     */
    @Override
    public void refreshAds()
    {
        if(enabled && context != null)
        {
            createAdNative();
            requestAds();
        }
    }

    public void requestAds()
    {
        // Both calls load silently; neither one shows an ad.
        requestInterstitial();
        requestReward();
    }

    /**
     * Loads only when no unused interstitial is held. The request is built fresh, with autoShow
     * turned off.
     */
    public final void requestInterstitial()
    {
        final AppAdsInfo adsInfo = new AppAdsInfo();
        adsInfo.autoShow = false; // no show
        if(!isInterstitialReady())
            loadInterstitial(adsInfo);
    }

    /**
     * Unlike requestInterstitial, this checks only rewardLoaded, not isAdsAvailable; loadReward
     * checks availability itself.
     */
    public final void requestReward()
    {
        final AppAdsInfo adsInfo = new AppAdsInfo();
        adsInfo.autoShow = false; // no show
        if(!rewardLoaded)
            loadReward(adsInfo);
    }

    /**
     * Records lastShowTime before rendering. render() leads to onRenderSuccess, which shows the
     * ad. interstitialLoaded is cleared at once, so a second call cannot reuse the ad.
     */
    public final void showInterstitialAd(final AppAdsInfo adsInfo)
    {
        if(interstitialAd == null)
            return;
        // A true result from isInInterval(true) blocks the show unless adsInfo.ignoreInterval is
        // set.
        if(isInInterval(true) && !adsInfo.ignoreInterval)
        {
            return;
        }
        lastShowTime = SystemClock.elapsedRealtime();
        bindInterstitial(adsInfo);
        interstitialAd.render();
        interstitialLoaded = false;
    }

    /**
     * Works like showInterstitialAd, but it shows the video directly on the context, which must be
     * an Activity.
     */
    public final void showRewardAd(final AppAdsInfo adsInfo)
    {
        if(rewardVideoAd == null)
            return;
        if(isInInterval(true) && !adsInfo.ignoreInterval)
        {
            return;
        }
        lastShowTime = SystemClock.elapsedRealtime();
        bindRewardVideo(adsInfo);
        rewardVideoAd.showRewardVideoAd((Activity) context);
        rewardLoaded = false;
    }

    @Override
    public void onPermissionResult(AdRequest result)
    {
        // Both branches use the appAdsInfo last stored by loadRewardIfNeeded or
        // loadInterstitialIfNeeded.
        if(result.requestCode == rewardRequestCode)
        {
            handleReward(appAdsInfo);
        }
        else if(result.requestCode == interstitialRequestCode)
        {
            handleInterstitial(appAdsInfo);
        }
    }

    /**
     * Also clears context, so isAdsAvailable returns false until context is set again.
     */
    @Override
    public void resetState()
    {
        super.resetState();
        adNative = null;
        rewardVideoAd = null;
        interstitialAd = null;
        rewardLoaded = false;
        interstitialLoaded = false;
        context = null;
        sdkInitialized = false;
    }

    /**
     * Resetting first drops the adNative and ad objects and clears sdkInitialized, so initSdk runs
     * again for the new context.
     */
    @Override
    public void initialize(Context context, boolean testMode)
    {
        resetState();
        super.initialize(context, testMode);
        initSdk(context);
    }

    /**
     * Returns the banner view at once and adds it to root. Its visibility is set later by the load
     * callbacks. When both requested dimensions are negative, the width and height default to the
     * screen width and the space_50 dimension. For example, MATCH_PARENT (-1) and WRAP_CONTENT
     * (-2) both trigger the default.
     */
    @Override
    public AppBannerAdsView createBannerAd(final ViewGroup root, ViewGroup.LayoutParams layoutParams)
    {
        if(!isAdsAvailable())
            return null;
        int bannerHeight = ResourceUtils.getDimensionPixelSize(R.dimen.space_50);
        int bannerWidth = Dimens.screenWidth;
        final AppBannerAdsView banner = new AppBannerAdsView(context);
        // params is the caller's own object, so the default size is written back into
        // layoutParams.
        ViewGroup.LayoutParams params = layoutParams;
        if(params.width < 0 && params.height < 0)
        {
            params.width = bannerWidth;
            params.height = bannerHeight;
        }
        // The slot wants the width in dp: 1080 px at density 3.0 becomes 360. The height of 50 is
        // passed as is.
        bannerWidth = (int) (bannerWidth / context.getResources().getDisplayMetrics().density);
        root.removeAllViews();
        root.addView(banner, params);
        String codeId = ResourceUtils.getString(R.string.tt_app_banner_id);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(bannerWidth, 50)
                .build();
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener()
        {
            @Override
            public void onError(int code, String message)
            {
                banner.setVisibility(View.GONE);
                logBannerEvent("error");
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads)
            {
                if(ads == null || ads.size() == 0)
                {
                    banner.setVisibility(View.GONE);
                    return;
                }
                final TTNativeExpressAd ad = ads.get(0);
                if(ad == null)
                {
                    banner.setVisibility(View.GONE);
                    return;
                }
                logBannerEvent("loaded");
                banner.setVisibility(View.VISIBLE);
                bindBanner(banner, ad);
            }
        });
        return banner;
    }

    /**
     * If permission is not granted yet, nothing happens here. onPermissionResult later continues
     * from the stored appAdsInfo.
     */
    @Override
    public void loadInterstitialIfNeeded(final AppAdsInfo adsInfo)
    {
        if(!isAdsAvailable())
            return;
        appAdsInfo = adsInfo;
        if(!checkPermission(interstitialRequestCode))
        {
            return;
        }
        handleInterstitial(adsInfo);
    }

    @Override
    public void loadRewardIfNeeded(AppAdsInfo adsInfo)
    {
        if(!isAdsAvailable())
            return;
        // Stored before the checkPermission check, so onPermissionResult has it even when this call
        // is refused.
        appAdsInfo = adsInfo;
        if(!checkPermission(rewardRequestCode))
            return;
        handleReward(adsInfo);
    }

    /**
     * Returns true once a load has started. From then on the outcome arrives only through the
     * splash view or a HIDE_SPLASH message. It returns false when ads are disabled, context is
     * null or ads are unavailable.
     */
    @Override
    public boolean showSplashAdView(final ViewGroup container, TextView skipView)
    {
        if(!enabled || context == null)
            return false;
        if(!isAdsAvailable())
            return false;
        skipView.setVisibility(View.INVISIBLE);
        String placementId = ResourceUtils.getString(R.string.tt_app_splash_id);
        // The image size requested is a fixed 1080x1920, whatever the screen size.
        int wpx = 1080;
        int hpx = 1920;
        AdSlot adSlot = new AdSlot.Builder().setCodeId(placementId).setSupportDeepLink(true).setImageAcceptedSize(wpx, hpx).build();
        // Load timeout is 3000 ms. Error, timeout and a null ad all post HIDE_SPLASH, so the
        // caller never waits on a splash that won't come.
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener()
        {
            @Override
            public void onError(int code, String message)
            {
                container.setVisibility(View.INVISIBLE);
                MsgDispatcher.getInstance().post(ActionCodes.HIDE_SPLASH);
            }

            @Override
            public void onTimeout()
            {
                container.setVisibility(View.INVISIBLE);
                MsgDispatcher.getInstance().post(ActionCodes.HIDE_SPLASH);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad)
            {
                if(ad == null)
                {
                    container.setVisibility(View.INVISIBLE);
                    MsgDispatcher.getInstance().post(ActionCodes.HIDE_SPLASH);
                    return;
                }
                showSplash(ad, container);
            }
        }, 3000);
        return true;
    }

    /**
     * The pause and resume hooks are empty for this backend.
     */
    @Override
    public void onPause()
    {
    }

    @Override
    public void onResume()
    {
    }
}

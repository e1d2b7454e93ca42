/*
 * Fronts three platform managers (QQ, TT and cooperation) as one AdsBaseManager. Lifecycle calls
 * such as refresh, pause, resume, permission results, reset and initialize are forwarded to all
 * three, while show and load calls go to the one manager chosen by selectManager. The configured
 * platform forces a manager; otherwise resolveManagerType rotates among the available ones,
 * starting after the type stored in currentType. Only interstitial and reward loads store their
 * choice, so banners and splash screens never advance the rotation, and the cooperation manager is
 * never used for them.
 */
package com.galreria.ads;

import app.model.AdRequest;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 国内广告入口
 */
public class AdsInlandManager extends AdsBaseManager {

    /**
     * Holds the platform id of the last rotated choice (3 QQ, 5 TT, 4 cooperation, 0 none); 0
     * restarts the rotation from QQ.
     */
    public int currentType = 0;
    public AdsQQManager qqManager;
    public AdsTTManager ttManager;
    public AdsCoopManager coopManager;

    public AdsInlandManager() {
        qqManager = new AdsQQManager();
        ttManager = new AdsTTManager();
        coopManager = new AdsCoopManager();
    }

    @Override
    public void refreshAds() {
        qqManager.refreshAds();
        ttManager.refreshAds();
        coopManager.refreshAds();
    }

    @Override
    public boolean isShowLimited() {
        // One limited manager is enough to mark the whole group limited, which blocks interstitial
        // and reward loads unless the request ignores the interval.
        return qqManager.isShowLimited() || ttManager.isShowLimited() ||
                coopManager.isShowLimited();
    }

    @Override
    public void onPermissionResult(AdRequest result) {
        qqManager.onPermissionResult(result);
        ttManager.onPermissionResult(result);
        coopManager.onPermissionResult(result);
    }

    @Override
    public void resetState() {
        qqManager.resetState();
        ttManager.resetState();
        coopManager.resetState();
        // Each platform manager clears its own context in its reset; this line clears the group's
        // own context.
        context = null;
    }

    @Override
    public void onPause() {
        qqManager.onPause();
        ttManager.onPause();
        coopManager.onPause();
    }

    @Override
    public void onResume() {
        qqManager.onResume();
        ttManager.onResume();
        coopManager.onResume();
    }

    @Override
    public void initialize(Context context, boolean testMode) {
        // The base initialization runs before the three managers; QQ's initialize begins by
        // resetting its own ads and banners.
        super.initialize(context, testMode);
        ttManager.initialize(context, testMode);
        qqManager.initialize(context, testMode);
        coopManager.initialize(context, testMode);
    }

    /**
     * 创建横幅广告实例
     *
     * @param adsContainer ads Banner container
     * @param lp           容器自定义布局参数
     */
    @Override
    public AppBannerAdsView createBannerAd(ViewGroup adsContainer, ViewGroup.LayoutParams lp) {
        AdsBaseManager realManager = selectManager(false);
        if (realManager != coopManager) {
            return realManager.createBannerAd(adsContainer, lp);
        }
        // When the choice lands on the cooperation manager, banners fall back to QQ and then TT,
        // and null means no banner was created.
        if (qqManager.isAvailable()) {
            return qqManager.createBannerAd(adsContainer, lp);
        }
        if (ttManager.isAvailable()) {
            return ttManager.createBannerAd(adsContainer, lp);
        }
        return null;
    }

    /**
     * 加载插页ad if need
     *
     * @param adsInfo Ads info
     */
    @Override
    public void loadInterstitialIfNeeded(AppAdsInfo adsInfo) {
        // adsInfo must not be null. A limited request returns without reaching any manager, and
        // selectManager(true) may store the rotation choice before loading.
        if (adsInfo.ignoreInterval || !this.isShowLimited()) {
            AdsBaseManager realManager = selectManager(true);
            realManager.loadInterstitialIfNeeded(adsInfo);
        }
    }

    /**
     * 加载激励ad if need
     *
     * @param adsInfo Ads info
     */
    @Override
    public void loadRewardIfNeeded(AppAdsInfo adsInfo) {
        if (adsInfo.ignoreInterval || !this.isShowLimited()) {
            AdsBaseManager realManager = selectManager(true);
            realManager.loadRewardIfNeeded(adsInfo);
        }
    }

    /**
     * 显示开屏广告
     *
     * @param adsContainer   广告容器
     * @param skipOverlapButton 关闭图标
     * @return 是否显示广告
     */
    @Override
    public boolean showSplashAdView(ViewGroup adsContainer, TextView skipOverlapButton) {
        // Splash selection does not save state, and like banners it falls back from the
        // cooperation manager to QQ and then TT.
        AdsBaseManager realManager = selectManager(false);
        if (realManager != coopManager) {
            return realManager.showSplashAdView(adsContainer, skipOverlapButton);
        }
        // 优先显示QQ广告
        if (qqManager.isAvailable()) {
            return qqManager.showSplashAdView(adsContainer, skipOverlapButton);
        }
        if (ttManager.isAvailable()) {
            return ttManager.showSplashAdView(adsContainer, skipOverlapButton);
        }
        return false;
    }

    /**
     * 选择哪个一个广告管理器，并保存广告类型
     */
    public final AdsBaseManager selectManager(boolean saveState) {
        AdsBaseManager realManager = qqManager;
        // The platform name comes from the shared config. Ids other than 3, 5 and 4, including 1
        // for admob and 0 for unknown, fall through to rotation.
        int explicitPlatform = AdsHelper.platformId(AdsConfigManager.getInstance().getConfig().platform);
        if (explicitPlatform == 3) {
            realManager = qqManager;
        } else if (explicitPlatform == 5) {
            realManager = ttManager;
        } else if (explicitPlatform == 4) {
            realManager = coopManager;
        } else {
            // 广告平台交替自动展示
            int targetPlatform = resolveManagerType();
            if (targetPlatform == 3) {
                realManager = qqManager;
            } else if (targetPlatform == 5) {
                realManager = ttManager;
            } else if (targetPlatform == 4) {
                realManager = coopManager;
            }
            // When rotation finds nothing it returns 0 and the QQ default stays selected; saving
            // then stores 0, so the next rotation starts again from QQ.
            if (saveState) {
                currentType = targetPlatform;
            }
        }
        return realManager;
    }

    /**
     * 决定之选择哪一个广告管理器
     */
    public final int resolveManagerType() {
        // Each branch tries the platforms after the last one in a fixed order and skips the last
        // one itself, except from 0, which tries all three. For example, after QQ (3) with TT
        // unavailable and cooperation available, the result is 4; after TT (5), only cooperation
        // and QQ are tried.
        if (currentType == 0) {
            if (qqManager.isAvailable()) {
                return 3;
            }
            if (ttManager.isAvailable()) {
                return 5;
            }
            if (coopManager.isAvailable()) {
                return 4;
            }
            return 0;
        }
        if (currentType == 5) {
            if (coopManager.isAvailable()) {
                return 4;
            }
            if (qqManager.isAvailable()) {
                return 3;
            }
            return 0;
        }
        if (currentType == 4) {
            if (qqManager.isAvailable()) {
                return 3;
            }
            if (ttManager.isAvailable()) {
                return 5;
            }
            return 0;
        }
        // currentType == qq 的情况
        if (currentType == 3) {
            if (ttManager.isAvailable()) {
                return 5;
            }
            if (coopManager.isAvailable()) {
                return 4;
            }
        }
        return 0;
    }
}

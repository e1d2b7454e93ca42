/*
 * Options of one ad request. The copy constructor copies every field, so a request can be varied
 * without touching the original.
 */
package com.galreria.ads;

/**
 * 广告请求信息. A request for an interstitial or reward ad, handed to AppAdsManager.
 */
public class AppAdsInfo {
    /**
     * Copied into the AdsReward of the answer, so the requester can tell its own answer. 0 is a
     * preload, which TT never reports.
     */
    public int requestId;
    /**
     * Show the ad as soon as it is loaded. Preloads clear it.
     */
    public boolean autoShow = true;
    /**
     * Show even inside the 60 s interval after the last show.
     */
    public boolean ignoreInterval;
    /**
     * A reward request may be served by a loaded interstitial.
     */
    public boolean allowInterstitial;
    public boolean isReward;
    public boolean isFullScreen;
    public boolean showLoading;

    public AppAdsInfo() {
    }

    /**
     * Copies field by field, so a field added to the class must also be added here, or copies lose
     * it.
     */
    public AppAdsInfo(AppAdsInfo info) {
        requestId = info.requestId;
        autoShow = info.autoShow;
        ignoreInterval = info.ignoreInterval;
        allowInterstitial = info.allowInterstitial;
        isReward = info.isReward;
        isFullScreen = info.isFullScreen;
        showLoading = info.showLoading;
    }
}

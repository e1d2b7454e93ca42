/*
 * Serves both interstitial and reward requests by showing the configured house ad in an
 * AdsCoopPanel and answering with an AdsReward through postReward. A show is gated by
 * availability, the config's market list and a 60 s gap between shows, which a request may skip
 * with ignoreInterval. A click on the panel opens the ad's url in another app, and dismissing the
 * panel posts the answer.
 */
package com.galreria.ads;

import app.common.AppInfoUtils;
import app.dialog.DialogBase;
import app.support.StringUtils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import com.galreria.bean.AdsBean;

/**
 * House ads ("coop"): the config's AdsBean shown in an AdsCoopPanel, for interstitial and reward
 * requests alike. No banner and no splash.
 */
public class AdsCoopManager extends AdsBaseManager {

    public AdsCoopManager() {
        // 60000 ms between house-ad shows, checked against lastShowTime.
        showInterval = 60 * 1000;
    }

    /**
     * Needs a valid house ad in the config, and, when it names markets, this app's channel among
     * them.
     */
    @Override
    public boolean isAvailable() {
        AdsBean bean = AdsConfigManager.getInstance().getConfig();
        if (!super.isAvailable() || !bean.isValid()) {
            return false;
        }
        // An empty market list puts no limit on the channel.
        return StringUtils.isEmpty(bean.markets) || bean.markets.contains(AppInfoUtils.getMarketChannel());
    }

    @Override
    public void loadInterstitialIfNeeded(AppAdsInfo adsInfo) {
        showPanel(adsInfo);
    }

    @Override
    public void loadRewardIfNeeded(AppAdsInfo adsInfo) {
        showPanel(adsInfo);
    }

    /**
     * Shows the house ad, unless inside the interval. Closing the panel counts as rewarded, as a
     * closed interstitial does; an ad not shown answers not rewarded.
     */
    public final void showPanel(AppAdsInfo adsInfo) {
        final AdsReward reward = new AdsReward();
        reward.requestId = adsInfo.requestId;
        // A skipped show still answers, not rewarded, so the requester is never left waiting.
        if (!isAvailable() || (isShowLimited() && !adsInfo.ignoreInterval)) {
            postReward(reward);
            return;
        }
        // Stamped before the panel shows, so a second request during this show falls inside the
        // interval.
        lastShowTime = SystemClock.elapsedRealtime();
        AdsCoopPanel panel = new AdsCoopPanel(context);
        panel.setAdsBean(AdsConfigManager.getInstance().getConfig());
        panel.setListener(new AdsCoopPanel.CoopPanelListener() {
            @Override
            public void onAdsClick(AdsBean adsBean) {
                openAd(adsBean);
            }
        });
        panel.setStateListener(new DialogBase.StateListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {
                // reward is final and captured by this listener. Its reported flag makes
                // postReward ignore any dismiss after the first.
                reward.rewarded = true;
                postReward(reward);
            }
        });
        panel.show();
    }

    public final void openAd(AdsBean adsBean) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adsBean.url));
        // NEW_TASK lets the start work from any Context, not only from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}

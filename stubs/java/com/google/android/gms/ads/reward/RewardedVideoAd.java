// Stand-in for the Google Mobile Ads SDK (see com.google.android.gms.ads.MobileAds): a load
// answers onRewardedVideoAdFailedToLoad unless a test set a fill; a shown video rewards only when
// the test set a reward.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * The unit id and request are ignored, so every unit fills alike, unlike the SDK, which loads
     * the ad for the given unit.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                loaded = MobileAds.fill;
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailedToLoad(MobileAds.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                if (MobileAds.reward) {
                    listener.onRewarded(new RewardItem() {
                    });
                }
                listener.onRewardedVideoCompleted();
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public void resume(Context context) {
        // The stand-in plays nothing, so there is nothing to pause or resume.
    }

    public void pause(Context context) {
        // See resume.
    }

    public void destroy(Context context) {
        listener = null;
        loaded = false;
    }
}

// Stand-in for the Google Mobile Ads SDK (old API), which cannot be had here: only the members the
// app calls. Every load answers "no ad" through the SDK's own failure callback, posted on the main
// looper, unless a test's own call to setTestFill sets a fill (and, for reward videos, a reward).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * Set only by a test: loads fill, and a shown reward video rewards when reward is set too.
     */
    public static boolean fill = false;
    public static boolean reward = false;

    public static String appId;

    public static void setTestFill(boolean fill, boolean reward) {
        MobileAds.fill = fill;
        MobileAds.reward = reward;
    }

    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // Each call makes a new ad with its own listener and state, unlike the SDK, which hands
        // back one shared instance.
        return new RewardedVideoAd();
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}

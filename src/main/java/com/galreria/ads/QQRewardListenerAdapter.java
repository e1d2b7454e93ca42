/*
 * Empty implementation of the QQ reward video listener. Subclasses override only the callbacks
 * they need, such as onReward or onError, and the others stay no-ops.
 */
package com.galreria.ads;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

/**
 * Reward video listener whose callbacks do nothing until overridden.
 */
public abstract class QQRewardListenerAdapter implements RewardVideoADListener {
    @Override
    public void onADLoad() {
    }

    @Override
    public void onADShow() {
    }

    @Override
    public void onReward() {
    }

    @Override
    public void onADClick() {
    }

    @Override
    public void onADClose() {
    }

    @Override
    public void onError(AdError error) {
    }
}

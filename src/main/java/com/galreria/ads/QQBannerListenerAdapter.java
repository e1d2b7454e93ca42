/*
 * Empty implementation of the QQ unified banner listener. Subclasses override only the callbacks
 * they need, and the rest do nothing.
 */
package com.galreria.ads;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.comm.util.AdError;

/**
 * Banner listener whose callbacks do nothing until overridden.
 */
public abstract class QQBannerListenerAdapter implements UnifiedBannerADListener {
    @Override
    public void onNoAD(AdError error) {
    }

    @Override
    public void onADReceive() {
    }

    @Override
    public void onADExposure() {
    }

    @Override
    public void onADClicked() {
    }
}

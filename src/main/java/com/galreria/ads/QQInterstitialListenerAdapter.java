/*
 * Empty implementation of the QQ unified interstitial listener. Subclasses override only the
 * callbacks they need, and the others stay no-ops.
 */
package com.galreria.ads;

import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

/**
 * Interstitial listener whose callbacks do nothing until overridden.
 */
public abstract class QQInterstitialListenerAdapter implements UnifiedInterstitialADListener {
    @Override
    public void onADReceive() {
    }

    @Override
    public void onNoAD(AdError error) {
    }

    @Override
    public void onADExposure() {
    }

    @Override
    public void onADClicked() {
    }

    @Override
    public void onADClosed() {
    }
}

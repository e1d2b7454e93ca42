// Stand-in for the Tencent GDT ad SDK (see com.qq.e.comm.managers.GDTADManager): a load answers
// onNoAD unless a test set a fill; a shown ad is exposed, then closed.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;
    private boolean destroyed;

    /**
     * Activity and posId go unused here, while the real SDK uses them to request an ad for that
     * slot.
     */
    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        GDTADManager.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (GDTADManager.fill) {
                    loaded = true;
                    listener.onADReceive();
                } else {
                    listener.onNoAD(new AdError(5004, "no ad"));
                }
            }
        }, 0);
    }

    public void show() {
        if (!loaded || destroyed) {
            return;
        }
        loaded = false;
        GDTADManager.post(new Runnable() {
            @Override
            public void run() {
                // Nothing is drawn in this stub, while the real SDK displays the ad before it
                // closes.
                listener.onADExposure();
                listener.onADClosed();
            }
        }, 0);
    }

    public void destroy() {
        destroyed = true;
    }
}

// Stand-in for the Tencent GDT ad SDK (see com.qq.e.comm.managers.GDTADManager): a fetch answers
// onNoAD unless a test set a fill; a filled splash is presented and dismissed after 3 s.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    private static final long SHOW_TIME = 3000;
    private final SplashADListener listener;

    public SplashAD(Activity activity, View skipContainer, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    /**
     * Nothing is added to the container, unlike the SDK, which shows the splash in it; fetchDelay
     * and skipContainer are ignored as well.
     */
    public void fetchAndShowIn(ViewGroup container) {
        GDTADManager.post(new Runnable() {
            @Override
            public void run() {
                if (!GDTADManager.fill) {
                    listener.onNoAD(new AdError(5004, "no ad"));
                    return;
                }
                listener.onADLoaded(SystemClock.elapsedRealtime() + SHOW_TIME);
                listener.onADPresent();
                listener.onADExposure();
                listener.onADTick(SHOW_TIME);
                GDTADManager.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onADDismissed();
                    }
                }, SHOW_TIME);
            }
        }, 0);
    }
}

// Stand-in for the Tencent GDT ad SDK (see com.qq.e.comm.managers.GDTADManager): a plain frame
// whose load answers onNoAD unless a test set a fill.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;
    private boolean destroyed;
    public int refreshSeconds;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void setRefresh(int seconds) {
        // The value is only stored and no reload follows, unlike the SDK, which refreshes the
        // banner at that period.
        refreshSeconds = seconds;
    }

    public void loadAD() {
        GDTADManager.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (GDTADManager.fill) {
                    listener.onADReceive();
                    listener.onADExposure();
                } else {
                    listener.onNoAD(new AdError(5004, "no ad"));
                }
            }
        }, 0);
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}

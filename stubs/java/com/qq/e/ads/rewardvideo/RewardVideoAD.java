// Stand-in for the Tencent GDT ad SDK (see com.qq.e.comm.managers.GDTADManager): a load answers
// onError unless a test set a fill; a shown video rewards only when the test set a reward.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.SystemClock;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean shown;
    private long expireTimestamp;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        GDTADManager.post(new Runnable() {
            @Override
            public void run() {
                if (GDTADManager.fill) {
                    loaded = true;
                    shown = false;
                    // A loaded video stays valid for 30 minutes of elapsedRealtime.
                    expireTimestamp = SystemClock.elapsedRealtime() + 30 * 60 * 1000;
                    listener.onADLoad();
                } else {
                    listener.onError(new AdError(5004, "no ad"));
                }
            }
        }, 0);
    }

    public void showAD() {
        if (!loaded || shown) {
            return;
        }
        shown = true;
        GDTADManager.post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                if (GDTADManager.reward) {
                    listener.onReward();
                }
                listener.onADClose();
            }
        }, 0);
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }
}

// Stand-in for the Tencent GDT ad SDK (see com.qq.e.comm.managers.GDTADManager).
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

public interface RewardVideoADListener {
    void onADLoad();

    void onADShow();

    void onReward();

    void onADClick();

    void onADClose();

    void onError(AdError error);
}

// Stand-in for the Tencent GDT ad SDK (see com.qq.e.comm.managers.GDTADManager).
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onNoAD(AdError error);

    void onADReceive();

    void onADExposure();

    void onADClicked();
}

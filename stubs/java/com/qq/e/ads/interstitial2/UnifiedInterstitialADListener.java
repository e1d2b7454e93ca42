// Stand-in for the Tencent GDT ad SDK (see com.qq.e.comm.managers.GDTADManager).
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onADReceive();

    void onNoAD(AdError error);

    void onADExposure();

    void onADClicked();

    void onADClosed();
}

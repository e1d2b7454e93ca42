// Stand-in for the Google Mobile Ads SDK (see MobileAds): a plain frame whose load answers
// onAdFailedToLoad unless a test set a fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdSize adSize;
    public String adUnitId;
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing checks that the size and unit id are set, unlike the SDK, which throws
     * IllegalStateException if either is missing.
     */
    public void loadAd(AdRequest request) {
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (MobileAds.fill) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(MobileAds.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void resume() {
        // The stand-in plays nothing, so there is nothing to pause or resume.
    }

    public void pause() {
        // See resume.
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}

// Stand-in for the Google Mobile Ads SDK (see MobileAds): as in the SDK, every callback is a no-op
// until overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}

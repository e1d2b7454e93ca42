// Stand-in for the Pangle (TT) ad SDK (see TTAdSdk).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}

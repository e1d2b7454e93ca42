// Stand-in for the Tencent GDT ad SDK, which cannot be had here: only the members the app calls.
// Every load answers "no ad" through the SDK's own failure callback, posted on the main looper,
// unless a test's own call to setTestFill sets a fill (and, for reward videos, a reward).
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();

    /**
     * Set only by a test: loads fill, and a shown reward video rewards when reward is set too.
     */
    public static boolean fill = false;
    public static boolean reward = false;

    public String appId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public static void setTestFill(boolean fill, boolean reward) {
        GDTADManager.fill = fill;
        GDTADManager.reward = reward;
    }

    /**
     * SDK callbacks arrive on the main looper, after the call that asked for them.
     */
    public static void post(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }

    public boolean initWith(Context context, String appId) {
        this.appId = appId;
        // The result is true whatever the context or id, while the SDK returns false when it fails
        // to start.
        return true;
    }
}

/*
 * Process-wide holder of the ad config, created once by initialize and read through getInstance.
 * getInstance returns null until initialize has run, and later initialize calls keep the first
 * instance and its context.
 */
package com.galreria.ads;

import android.content.Context;

import com.galreria.bean.AdsBean;

/**
 * Holds the ad config: which platform to use (AdsBean.platform) and the house ad (coop).
 */
public class AdsConfigManager {

    public static AdsConfigManager instance;

    public Context context;
    /**
     * Never null. The default config has platform "auto" (rotation) and no house ad.
     */
    public AdsBean config = new AdsBean();

    public AdsConfigManager(Context context) {
        this.context = context;
    }

    public static void initialize(Context context) {
        if (instance == null) {
            instance = new AdsConfigManager(context);
        }
    }

    public static AdsConfigManager getInstance() {
        return instance;
    }

    /**
     * Called before every interstitial or reward request. This build names no config address, so
     * there is nothing to fetch and the held config stays.
     */
    public void refresh() {
    }

    /**
     * Returns the held object itself, so a change made through it is seen by every reader.
     */
    public AdsBean getConfig() {
        return config;
    }
}

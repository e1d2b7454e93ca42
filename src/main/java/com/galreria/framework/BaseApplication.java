package com.galreria.framework;

import app.base.ContextHolder;
import app.common.AppInfoUtils;
import app.common.CachePaths;
import app.common.FlagPrefs;
import app.common.ResourceUtils;
import app.market.MarketChecker;
import app.request.RequestFactory;
import app.stats.StatsManager;
import app.support.Dimens;

import android.app.Application;
import android.content.Context;

import com.galreria.ads.AppAdsManager;

/**
 * Screen dimensions and resources are loaded before every later init in onCreate.
 */
public class BaseApplication extends Application{

    @Override
    public void onCreate() {
        super.onCreate();

        // put context in holder
        final Context context = getApplicationContext();
        ContextHolder.setAppContext(context);
        // init the flagger
        FlagPrefs.init(context);

        // load screen dimension first
        Dimens.init(context);
        // should load resources in advance
        ResourceUtils.init(context);
        AppInfoUtils.initAppInfo(context);

        // init stats manager
        StatsManager.init(context);

        // init file path
        CachePaths.init(context);

        // init the request factory
        RequestFactory.init(this);
        // init ad markets
        MarketChecker.init(this);
        // init ad factory
        AppAdsManager.initialize(context);
    }
}

/*
 * Runs as a sticky background service that does not support binding. onStartCommand returns
 * START_STICKY on every path, including the null intent Android passes on a sticky restart, after
 * reading the "dl_url" and "dl_path" extras, and onBind returns null.
 */
package com.galreria.ads;

import app.support.StringUtils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 广告合作相关的后台服务
 */
public class AdsCoopService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_STICKY;
        }
        final String dlUrl = intent.getStringExtra("dl_url");
        final String dlPath = intent.getStringExtra("dl_path");
        if (!StringUtils.isEmpty(dlUrl) && StringUtils.isEmpty(dlPath)) {

        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * When a connectivity broadcast arrives, network details are gathered into a snapshot on a worker
 * thread. A second runnable then caches that snapshot in NetworkUtils, posts a NETWORK_CHANGED
 * event carrying the network type and connected flag through the EventBus, and clears the cache
 * again. postNetworkState is public and static, so it can also publish the current state without a
 * broadcast.
 */
package com.galreria.network.receiver;

import app.events.Event;
import app.events.EventBus;
import app.events.EventType;
import app.settings.Options;
import app.support.NetworkUtils;
import app.support.ThreadUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class NetworkStateChangeReceiver extends BroadcastReceiver {

    // 向业务层投递广播
    public static void postNetworkState() {
        // Reads from NetworkUtils; on the broadcast path, the snapshot is cached in NetworkUtils
        // for the duration of this call.
        boolean isConnected = NetworkUtils.isNetworkConnected();
        int networkType = NetworkUtils.getNetworkType();
        Options options = new Options(networkType, isConnected);
        Event event = new Event(EventType.NETWORK_CHANGED, options);
        EventBus.getInstance().notifyListeners(event);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The receiver returns quietly on a null context or intent instead of failing.
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // The snapshot is declared final so both runnables share it: the first fills every
            // field and the second hands it to NetworkUtils.
            final NetworkUtils.NetworkSnapshot snapshot = new NetworkUtils.NetworkSnapshot();
            // 先在后台采集网络状态，再投递
            ThreadUtils.execute(ThreadUtils.THREAD_WORKER, new Runnable() {
                @Override
                public void run() {
                    snapshot.networkInfo = NetworkUtils.getNetworkInfo();
                    snapshot.connected = NetworkUtils.isNetworkConnected();
                    snapshot.networkType = NetworkUtils.getNetworkType();
                    snapshot.wifi = NetworkUtils.isWifi();
                    snapshot.mobile = NetworkUtils.isMobile();
                    snapshot.networkName = NetworkUtils.getNetworkName();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    NetworkUtils.setCachedSnapshot(snapshot);
                    postNetworkState();
                    // Clearing the cache right after posting means the snapshot is cached only
                    // while this event is being dispatched.
                    NetworkUtils.setCachedSnapshot(null);
                }
            });

        }
    }
}

/*
 * Answers connectivity questions from a cached NetworkSnapshot when one is set, and otherwise live
 * from ConnectivityManager's active network. Each getter reads the volatile field once into a
 * local, so a concurrent setCachedSnapshot cannot mix two snapshots within one answer. Passing
 * null sends every getter back to live queries.
 */
package app.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

import app.base.ContextHolder;

/**
 * Network state of the app context. While a snapshot is cached, the getters answer from it.
 */
public class NetworkUtils {
    public static final int TYPE_NONE = -1;

    public static class NetworkSnapshot {
        public NetworkInfo networkInfo;
        public boolean connected;
        public int networkType = TYPE_NONE;
        public boolean wifi, mobile;
        public String networkName;
    }

    /**
     * Fill a snapshot's fields before passing it in: they are plain fields read without a lock,
     * and only the volatile write publishes them.
     */
    private static volatile NetworkSnapshot cachedSnapshot;

    public static void setCachedSnapshot(NetworkSnapshot snapshot) {
        cachedSnapshot = snapshot;
    }

    public static NetworkInfo getNetworkInfo() {
        NetworkSnapshot snapshot = cachedSnapshot;
        if (snapshot != null) {
            // A snapshot answers even when its networkInfo is null; the live path is not tried.
            return snapshot.networkInfo;
        }
        Context context = ContextHolder.getAppContext();
        if (context == null) {
            // Without an app context there is nothing to query, so every live getter reports no
            // connection.
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected() {
        NetworkSnapshot snapshot = cachedSnapshot;
        if (snapshot != null) {
            return snapshot.connected;
        }
        NetworkInfo info = getNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * @return a ConnectivityManager.TYPE_* value, or TYPE_NONE without a connection
     */
    public static int getNetworkType() {
        NetworkSnapshot snapshot = cachedSnapshot;
        if (snapshot != null) {
            return snapshot.networkType;
        }
        NetworkInfo info = getNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : TYPE_NONE;
    }

    public static boolean isWifi() {
        NetworkSnapshot snapshot = cachedSnapshot;
        if (snapshot != null) {
            return snapshot.wifi;
        }
        // Without a connection the type is TYPE_NONE, which matches no ConnectivityManager type,
        // so this gives false.
        return getNetworkType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobile() {
        NetworkSnapshot snapshot = cachedSnapshot;
        if (snapshot != null) {
            return snapshot.mobile;
        }
        return getNetworkType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * @return "wifi", "mobile", another type name in lower case, "unknown" or "none"
     */
    public static String getNetworkName() {
        NetworkSnapshot snapshot = cachedSnapshot;
        if (snapshot != null) {
            return snapshot.networkName;
        }
        NetworkInfo info = getNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        String name = info.getTypeName();
        // Locale.US keeps the lower-casing independent of the device locale; under a Turkish
        // locale "WIFI" would not become "wifi".
        return name == null ? "unknown" : name.toLowerCase(Locale.US);
    }
}

/*
 * Reads app and device facts once, in initAppInfo, into two static holders that the getters
 * return. FlagPrefs.init must run first, because both the device uuid and checkVersionChange are
 * kept there. Every getter returns the same shared objects, and until initAppInfo runs their
 * fields are null.
 */
package app.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import java.util.UUID;

/**
 * Version, market channel and device data, read once at start. The channel is the manifest's
 * application meta-data MARKET_CHANNEL.
 */
public class AppInfoUtils {
    public static final String MARKET_GOOGLE_PLAY = "market_google";

    private static final AppInfo appInfo = new AppInfo();
    private static final DeviceInfo deviceInfo = new DeviceInfo();
    private static boolean immersive;

    public static void initAppInfo(Context context) {
        // Set to empty strings before the lookup, so both fields are non-null even when the
        // package lookup throws. This lets checkVersionChange and isMarketGooglePlay compare them
        // directly.
        appInfo.versionName = "";
        appInfo.marketChannel = "";
        try {
            PackageManager pm = context.getPackageManager();
            String versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
            appInfo.versionName = versionName == null ? "" : versionName;
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // When the key is absent or the meta-data bundle is null, the channel stays "", and
            // isMarketGooglePlay answers false.
            if (ai.metaData != null && ai.metaData.getString("MARKET_CHANNEL") != null) {
                appInfo.marketChannel = ai.metaData.getString("MARKET_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // String.valueOf turns a null build field into the text "null" rather than leaving the
        // field null.
        deviceInfo.osVersion = String.valueOf(Build.VERSION.RELEASE);
        // Sent as HTTP headers, which take ASCII only: a model name may not be
        deviceInfo.manufacturer = Uri.encode(String.valueOf(Build.MANUFACTURER));
        deviceInfo.deviceName = Uri.encode(String.valueOf(Build.MODEL));
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null on some devices, so it falls back to "" to keep the field
        // non-null.
        deviceInfo.deviceId = androidId == null ? "" : androidId;
        // The IMEI is not readable by apps.
        deviceInfo.imei = "";
        // Generated on the first run and then read back on every start, so the uuid stays the same
        // until the app's data is cleared.
        String uuid = FlagPrefs.getString("device_uuid");
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            FlagPrefs.putString2("device_uuid", uuid);
        }
        deviceInfo.uuid = uuid;
    }

    public static AppInfo getAppInfo() {
        return appInfo;
    }

    public static DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public static String getMarketChannel() {
        return appInfo.marketChannel;
    }

    public static String getVersionName() {
        return appInfo.versionName;
    }

    public static boolean isMarketGooglePlay() {
        return MARKET_GOOGLE_PLAY.equals(appInfo.marketChannel);
    }

    /**
     * Stores the running version.
     *
     * @return true when it differs from the one of the last start
     */
    public static boolean checkVersionChange() {
        // Read before the write. Example: stored "1.2" and running "1.3" answers true and stores
        // "1.3", and a second call in the same run answers false. On the very first start last is
        // null, so it answers true.
        String last = FlagPrefs.getString("app_version");
        FlagPrefs.putString2("app_version", appInfo.versionName);
        return !appInfo.versionName.equals(last);
    }

    /**
     * Lets the page draw under a translucent status bar; pages then move their top bars down by
     * getStatusBarHeight.
     */
    public static void enableImmersive(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The flag is static and is never reset, so once any window enables immersive mode,
        // isImmersive stays true for the whole process.
        immersive = true;
    }

    public static boolean isImmersive() {
        return immersive;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's own dimension by name; when it is absent the id is 0 and the
        // height is reported as 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}

package app.base;

import android.app.Activity;
import android.content.Context;

/**
 * Static slots filled by callers. Both getters return null until the matching setter runs, and
 * clearActivity() empties the activity slot again.
 */
public class ContextHolder {
    /**
     * The stored Context instance
     */
    public static Context mAppContext;
    /**
     * A current Activity instance
     */
    public static Activity mCurrentActivity;

    public static void clearActivity() {
        mCurrentActivity = null;
    }

    public static Activity getTopActivity() {
        return mCurrentActivity;
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    /**
     * @param serviceName name of the system service
     * @return the system service, or null if serviceName is null
     */
    public static Object getSystemServiceByName(String serviceName) {
        if (serviceName == null) {
            return null;
        }
        return mAppContext.getSystemService(serviceName);
    }

    public static void setTopActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    public static void setAppContext(Context appContext) {
        mAppContext = appContext;
    }
}

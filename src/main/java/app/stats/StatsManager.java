/*
 * Static front for page and event tracking that forwards each call to one StatsBackend chosen at
 * init. init picks a market constant from AppInfoUtils, and createBackend maps it to a backend,
 * falling back to NoopStatsBackend; the backend's own init then runs. Every tracking and lifecycle
 * method checks backend for null, so calls made before init do nothing.
 */
package app.stats;

import app.common.AppInfoUtils;
import app.support.StringUtils;

import android.content.Context;

import java.lang.reflect.Constructor;

/**
 * 页面流量跟踪
 */
public class StatsManager {

    /**
     * Shared by all callers; null until init runs, and replaced if init runs again.
     */
    public static StatsBackend backend;

    /**
     * 初始化
     */
    public static void init(Context context) {
        backend = createBackend(context, AppInfoUtils.isMarketGooglePlay() ? BACKEND_MARKET_GOOGLE_PLAY : BACKEND_MARKET_YYB);
        backend.init();
    }

    /**
     * 跟踪显示某个页面
     *
     * @param page 页面名称
     */
    public static void trackPage(String page) {
        logDebug(page, page);
        ensureInit();
        if (backend != null) {
            backend.trackPage(page);
        }
    }

    /**
     * 记录Event
     *
     * @param category 分类
     * @param action   事件名称
     * @param label    事件类型
     */
    public static void trackEventCount(String category, String action, int label) {
        logDebug(category, action);
        ensureInit();
        if (backend != null) {
            // The numeric label is sent as text; for example, 3 becomes "3".
            backend.trackEvent(category, action, String.valueOf(label));
        }
    }

    /**
     * 记录Event
     *
     * @param category 分类
     * @param action   事件名称
     * @param label    事件类型
     */
    public static void trackEventValue(String category, String action, String label) {
        logDebugEvent(category, action, label);
        ensureInit();
        if (backend != null) {
            backend.trackEvent(category, action, label);
        }

    }

    public static void onResume(Context context) {
        ensureInit();
        if (backend != null) {
            backend.onResume(context);
        }
    }

    public static void onPause(Context context) {
        ensureInit();
        if (backend != null) {
            backend.onPause(context);
        }
    }

    public static void logDebugEvent(String category, String action, String label) {
    }

    public static void logDebug(String tag, String message) {
    }

    public static void ensureInit() {
    }

    public static final int BACKEND_MARKET_GOOGLE_PLAY = 1;
    public static final int BACKEND_MARKET_YYB = 2;

    public static StatsBackend createBackend(Context context, int market) {
        // The application context is kept, so the backend does not hold on to an activity.
        context = context.getApplicationContext();
        StatsBackend _backend = null;
        String className;
        switch (market) {
            case BACKEND_MARKET_GOOGLE_PLAY: {
                className = null;
                _backend = new NoopStatsBackend(context);
                break;
            }

            case BACKEND_MARKET_YYB: {
                className = "com.galreria.umeng.UmengStats";
                break;
            }

            default: {
                className = null;
                _backend = new NoopStatsBackend(context);
                break;
            }
        }
        if (StringUtils.isNotEmpty(className)) {
            try {
                // The class is found by name at run time and built through its constructor that
                // takes a Context; setAccessible lets a non-public constructor be used. Any
                // failure, such as the class being absent, is printed and leaves _backend null.
                Class<?> clazz = Class.forName(className);
                Constructor<?> c = clazz.getDeclaredConstructor(Context.class);
                c.setAccessible(true);
                _backend = (StatsBackend) c.newInstance(context);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The result is never null, so callers can use it without a check.
        return (_backend != null ? _backend : new NoopStatsBackend(context));
    }
}

package app.stats;

import android.content.Context;

public interface StatsBackend {

    /**
     * 初始化
     */
    void init();

    /**
     * 跟踪显示某个页面
     *
     * @param page          页面名称
     */
    void trackPage(String page);

    /**
     * StatsManager.onResume and onPause pass the caller's Context through to these methods.
     */
    void onResume(Context context);

    /**
     * 记录Event
     *
     * @param category      分类
     * @param action        事件名称
     * @param label         事件类型
     */
    void trackEvent(String category, String action, String label);

    void onPause(Context context);
}

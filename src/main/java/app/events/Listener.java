package app.events;

/**
 * Called on whatever thread runs notifyNow, which is the main thread for events sent through
 * notifyListeners.
 */
public interface Listener {
    /**
     * 事件监听者回调接口
     *
     * @param event 事件
     */
    void onEvent(Event event);
}

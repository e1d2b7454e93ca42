package app.events;

/**
 * 事件
 */
public class Event {
    /**
     * 事件 id
     */
    public int what;
    /**
     * 事件携带对象
     */
    public Object obj;

    /**
     * 创建事件
     *
     * @param what 事件 what
     * @param obj 事件携带的数据
     */
    public Event(int what, Object obj) {
        // what selects the listener list in EventBus; obj may be null.
        this.what = what;
        this.obj = obj;
    }

    /**
     * 创建一个无 obj 的事件对象
     *
     * @param what 事件 what
     * @return 事件对象
     */
    public static Event create(int what) {
        return new Event(what);
    }

    /**
     * 创建一个无 obj 的事件
     *
     * @param what 事件 what
     */
    public Event(int what) {
        // Same as create(what); obj stays null.
        this(what, null);
    }
}

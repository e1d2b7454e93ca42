/*
 * Main-thread event bus: listeners subscribe to integer event ids and are called with each Event
 * posted under that id. On the main thread, register, unregister and notify act at once; from
 * other threads they are sent to a main-looper handler as messages 2, 3 and 4, so these paths
 * touch the listener map only on the main thread. Listeners are held through SoftReference, so a
 * cleared listener is skipped but its entry stays in the list. init must run before getInstance
 * returns a bus.
 */
package app.events;

import app.support.SystemUtils;
import app.support.ThreadUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class EventBus {
    public static EventBus instance;

    /**
     * 获取 EventBus 对象
     *
     * @return EventBus 对象
     */
    public static EventBus getInstance() {
        return instance;
    }

    public static void init(Context context) {
        // Double-checked creation under the class lock; later calls keep the first bus and ignore
        // their context.
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus(context);
                }
            }
        }
    }

    /**
     * 此变量用于记录所有事件的监听者.
     * Map 中的 key 即为事件的 id.
     * Map 中的 value 是此事件的所有的监听者列表.
     */
    public HashMap<Integer, ArrayList<SoftReference<Listener>>> listeners = new HashMap<>();
    public Handler handler = null;

    public EventBus(Context context) {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Codes match the obtainMessage calls below: 2 register, 3 unregister, 4 notify,
                // with the event id in arg1.
                if (msg.what == 2) {
                    registerNow((Listener) msg.obj, msg.arg1);
                } else if (msg.what == 3) {
                    unregisterNow((Listener) msg.obj, msg.arg1);
                } else if (msg.what == 4) {
                    notifyNow((Event) msg.obj);
                }
            }
        };
    }

    public void clear() {
        listeners.clear();
    }

    public void notifyListeners(Event event) {
        if (ThreadUtils.isMainThread()) {
            notifyNow(event);
        } else {
            // Queued on the main looper behind any registrations already queued from other
            // threads.
            handler.sendMessage(handler.obtainMessage(4, event));
        }
    }
    
    public final void notifyNow(Event event) {
        if (event == null) {
            return;
        }
        // No list for this id means there is nothing to call.
        ArrayList<SoftReference<Listener> > subscribers = listeners.get(event.what);
        if (subscribers == null) {
            return;
        }
        // Iterates a copy so a listener that registers or unregisters during onEvent does not
        // change the list being walked.
        ArrayList<SoftReference<Listener> > clones = SystemUtils.castTo(subscribers.clone());
        for (SoftReference<Listener> listenerRef : clones) {
            Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onEvent(event);
            }
        }
    }

    /**
     * 注册事件监听者
     *
     * @param listener 监听者
     * @param eventId 事件 id
     */
    public void register(Listener listener, int eventId) {
        if (ThreadUtils.isMainThread()) {
            registerNow(listener, eventId);
        } else {
            handler.sendMessage(handler.obtainMessage(2, eventId, 0, listener));
        }
    }


    public final void registerNow(Listener listener, int eventId) {
        ArrayList<SoftReference<Listener> > subscribers = listeners.get(eventId);
        if (subscribers == null) {
            subscribers = new ArrayList<SoftReference<Listener> >();
            listeners.put(eventId, subscribers);
        }
        boolean subscribed = false;
        // Identity check skips duplicates, so registering a listener already present does nothing.
        // Cleared references are passed over, not removed.
        for (SoftReference<Listener> listenerRef : subscribers) {
            Listener curListener = listenerRef.get();
            if (curListener == null) {
                continue;
            }
            if (listener == curListener) {
                subscribed = true;
                break;
            }
        }
        if (!subscribed) {
            subscribers.add(new SoftReference<Listener>(listener));
        }
    }

    /**
     * 反注册事件监听者
     *
     * @param listener 监听者
     * @param eventId 事件id
     */
    public void unregister(Listener listener, int eventId) {
        if (ThreadUtils.isMainThread()) {
            unregisterNow(listener, eventId);
        } else {
            handler.sendMessage(handler.obtainMessage(3, eventId, 0, listener));
        }
    }


    public final void unregisterNow(Listener listener, int eventId) {
        ArrayList<SoftReference<Listener> > subscribers = listeners.get(eventId);
        if (subscribers == null) {
            return;
        }
        // Removes the first live reference to this exact listener; the break ends the loop right
        // after the removal, before the iterator is used again.
        for (SoftReference<Listener> ref : subscribers) {
            Listener curListener = ref.get();
            if (curListener == null) {
                continue;
            }
            if (listener == curListener) {
                subscribers.remove(ref);
                break;
            }
        }
    }
}

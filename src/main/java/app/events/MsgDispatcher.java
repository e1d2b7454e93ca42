/*
 * Routes integer message ids to registered receivers on the main looper. post, postDelayed, send
 * and sendDelayed queue a Message whose what picks the receiver, and handleMessage passes it to
 * the first registered receiver whose getIds contains that id. postForResult and dispatchForResult
 * skip the queue and call createResult on the calling thread, returning its value or null. init
 * must run before getInstance, which throws otherwise.
 */
package app.events;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * 消息发送器.
 */
public class MsgDispatcher implements Handler.Callback {
    public static MsgDispatcher   instance;

    public static MsgDispatcher getInstance() {
        if (instance == null) {
            throw new IllegalStateException("MsgDispatcher should init first!!");
        }
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            synchronized (MsgDispatcher.class) {
                if (instance == null) {
                    instance = new MsgDispatcher();
                }
            }
        }
    }

    public MsgDispatcher() {
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public interface MessageReceiver {
        ArrayList<Integer> getIds();
        void handleMessage(Message msg);
        Object createResult(Message msg);
    }

    /**
     * Guarded by its own lock in register and findReceiver; registration order decides which
     * receiver wins when ids overlap.
     */
    public final ArrayList<MessageReceiver>    receivers = new ArrayList<>();
    public Handler                             handler;
    
    public void clear() {
        receivers.clear();
    }

    public final MessageReceiver findReceiver(Message msg) {
        if (msg == null) {
            return null;
        }
        synchronized (receivers) {
            for (MessageReceiver receiver : receivers) {
                if (receiver == null) {
                    continue;
                }
                ArrayList<Integer> messageIds = receiver.getIds();
                if (messageIds != null && messageIds.contains(msg.what)) {
                    return receiver;
                }
            }
        }
        return null;
    }
    
    public void register(MessageReceiver receiver) {
        if (receiver == null) {
            return;
        }
        synchronized (receivers) {
            for (MessageReceiver r : receivers) {
                // Identity check, so registering the same receiver twice keeps one entry.
                if (r != null && r == receiver) {
                    // already added
                    return;
                }
            }
            receivers.add(receiver);
        }
    }
    
    public void cancel(int id) {
        // Drops queued messages with this id that have not yet been handled.
        handler.removeMessages(id);
    }

    public boolean post(int msgId) {
        return postDelayed(msgId, 0);
    }
    
    public boolean postDelayed(int msgId, long delayTime) {
        Message msg = handler.obtainMessage();
        msg.what = msgId;
        // A delay of 0 queues it for the next loop; the boolean is the handler's queue result.
        return handler.sendMessageDelayed(msg, delayTime);
    }

    @Override
    public boolean handleMessage(Message msg) {
        MessageReceiver receiver = findReceiver(msg);
        if (receiver != null) {
            receiver.handleMessage(msg);
            return true;
        }
        // False when no receiver claims the id, so the Handler falls back to its own
        // handleMessage.
        return false;
    }
    
    public boolean send(Message msg) {
        return sendDelayed(msg, 0);
    }

    // @return true if message was added to the message queue; false if it was not
    public boolean sendDelayed(Message msg, long delayTime) {
        return handler.sendMessageDelayed(msg, delayTime);
    }

    public Object postForResult(int msgId) {
        // Obtained from the handler only to build the Message; it is never queued.
        Message msg = handler.obtainMessage();
        msg.what = msgId;
        return dispatchForResult(msg);
    }
    
    public Object dispatchForResult(Message msg) {
        MessageReceiver receiver = findReceiver(msg);
        if (receiver != null) {
            return receiver.createResult(msg);
        }
        return null;
    }
}

/*
 * Runs an app security check as a chain of four steps that buildChain links as verify, message,
 * event, then wait, each step handing off by calling complete(1, 0). The constructor first loads a
 * native library and reports a load failure to SecurityManager. A failed verification shows a
 * toast and posts SECURITY_FAILED without calling complete, so it is the one step that does not
 * hand off. The wait step completes at once but leaves an 8-second TIMEOUT post pending, which a
 * VERIFY_DONE event cancels.
 */
package app.ads;

import app.base.SecurityManager;
import app.base.TaskChain;
import app.events.ActionCodes;
import app.events.Event;
import app.events.EventBus;
import app.events.EventType;
import app.events.Listener;
import app.events.MsgDispatcher;
import app.support.ThreadUtils;
import app.support.ToastUtils;

import android.os.Message;

import com.galreria.umeng.R;

/**
 * 应用安全检测器
 */
public class SecurityChecker extends TaskChain {

    public SecurityChecker() {
        try {
            System.loadLibrary("appsecurity");
        } catch (Error e) {
            e.printStackTrace();
            SecurityManager.getInstance().handleFailure();
        }
    }

    @Override
    public TaskStep buildChain() {
        TaskStep verify = new VerifyStep();
        TaskStep message = new MessageStep();
        verify.setNext(message);
        TaskStep event = new EventStep();
        message.setNext(event);
        TaskStep waitEvent = new WaitEventStep();
        event.setNext(waitEvent);
        return verify;
    }

    public class VerifyStep extends TaskStep {
        @Override
        public int getId() {
            return IdSequence.verifyId;
        }

        @Override
        public void start() {
            if (SecurityManager.getInstance().verify()) {
                complete(1, 0);
            } else {
                ToastUtils.showToast(R.string.security_check_failed);
                MsgDispatcher.getInstance().postForResult(ActionCodes.SECURITY_FAILED);
            }
        }
    }

    public class MessageStep extends TaskStep {

        @Override
        public int getId() {
            return IdSequence.messageId;
        }

        @Override
        public void start() {
            Message msg = Message.obtain();
            msg.what = ActionCodes.MESSAGE_STEP;
            MsgDispatcher.getInstance().dispatchForResult(msg);
            complete(1, 0);
        }
    }

    public class WaitEventStep extends TaskStep implements Listener {
        /**
         * Kept in a field so the same Runnable instance reaches removeCallbacks in onEvent; a
         * fresh lambda there would not match the scheduled one.
         */
        public Runnable timeoutTask = () -> MsgDispatcher.getInstance().post(ActionCodes.TIMEOUT);
        public WaitEventStep() {
            EventBus.getInstance().register(this, EventType.VERIFY_DONE);
        }
        @Override
        public int getId() {
            return IdSequence.waitId;
        }

        @Override
        public void start() {
            ThreadUtils.postDelayed(2, timeoutTask, 8000L);
            // The step completes without waiting for the event; only the delayed TIMEOUT post
            // still depends on whether VERIFY_DONE arrives within 8000 ms.
            complete(1, 0);
        }

        @Override
        public void onEvent(Event event) {
            if (event.what == EventType.VERIFY_DONE) {
                ThreadUtils.removeCallbacks(timeoutTask);
                EventBus.getInstance().unregister(this, EventType.VERIFY_DONE);
            }
        }
    }

    public class EventStep extends TaskStep {

        @Override
        public int getId() {
            return IdSequence.eventId;
        }

        @Override
        public void start() {
            MsgDispatcher.getInstance().postForResult(ActionCodes.EVENT_STEP);
            complete(1, 0);
        }
    }

    public static class IdSequence {
        public static int sequence = 1000;

        /**
         * Initialisers run in textual order from sequence 1000, giving verifyId 1001, eventId
         * 1002, messageId 1003 and waitId 1004; the static block then leaves sequence at 1006, so
         * the next nextId call returns 1007.
         */
        public final static int verifyId = nextId();
        public final static int eventId = nextId();
        public final static int messageId = nextId();
        public final static int waitId = nextId();

        // Advances the sequence by two more ids
        static {
            nextId();
            nextId();
        }

        public static final int nextId() {
            return ++sequence;
        }
    }
}

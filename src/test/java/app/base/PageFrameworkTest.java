package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import app.ads.HomeWindow;
import app.ads.MainAdsController;
import app.events.ActionCodes;
import app.events.Event;
import app.events.EventBus;
import app.events.Listener;
import app.events.MsgDispatcher;

import com.galreria.funny.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The page stack, MsgDispatcher and EventBus as MainActivity joins them. The start's security
 * check refuses (no native library), so each test begins behind it with SHOW_HOME, as its chain
 * would send.
 */
@RunWith(RobolectricTestRunner.class)
public class PageFrameworkTest {
    static final int TEST_ID = 10001;

    ActivityController<MainActivity> controller;
    MainActivity activity;
    PageManager pages;

    /** A titled page that records the state codes it receives and may refuse to close. */
    static class Page extends BaseWindow implements WindowStack.ContentWindow {
        final ArrayList<Integer> states = new ArrayList<Integer>();
        boolean closable = true;

        Page(Context context, PageListener listener) {
            super(context, listener);
        }

        @Override
        public void onWindowStateChange(int state) {
            super.onWindowStateChange(state);
            states.add(state);
        }

        @Override
        public View getMenuView() {
            return null;
        }

        @Override
        public boolean canClose() {
            return closable;
        }
    }

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        pages = AppManager.getInstance().getPageManager();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void stackKeepsRootAndPopsOnlyClosableTopPages() {
        assertNull(pages.getCurrentWindow());
        MsgDispatcher.getInstance().postForResult(ActionCodes.SHOW_HOME);
        PageView home = pages.getRootWindow();
        assertTrue(home instanceof HomeWindow);
        // the stack's host is the activity's content view
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(content.getChildAt(0), home.getParent());

        Page page = new Page(activity, MainAdsController.getInstance());
        pages.pushWindow(page, true);
        assertSame(page, pages.getCurrentWindow());
        assertEquals(Arrays.asList(12, 1), page.states);

        page.closable = false;
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertSame(page, pages.getCurrentWindow());

        page.closable = true;
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(home, pages.getCurrentWindow());
        assertEquals(Arrays.asList(12, 1, 4, 3, 13), page.states);
        assertNull(page.getParent());

        assertFalse(pages.popWindow(false));
        assertSame(home, pages.getRootWindow());
    }

    @Test
    public void dispatcherDeliversToBasePageLaterOrAtOnceForResult() {
        final ArrayList<Object> handled = new ArrayList<Object>();
        new BaseWindowPage() {
            {
                addPageId(TEST_ID);
            }

            @Override
            public void handleMessage(Message msg) {
                handled.add(msg.obj);
            }

            @Override
            public Object createResult(Message msg) {
                return "result " + (msg.what == TEST_ID);
            }
        };
        Message msg = Message.obtain();
        msg.what = TEST_ID;
        msg.obj = "payload";
        MsgDispatcher.getInstance().send(msg);
        assertTrue(handled.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.<Object>asList("payload"), handled);

        assertEquals("result true", MsgDispatcher.getInstance().postForResult(TEST_ID));
        assertNull(MsgDispatcher.getInstance().postForResult(TEST_ID + 1));
    }

    @Test
    public void eventBusDeliversOnMainAndQueuesFromWorkers() throws InterruptedException {
        final ArrayList<Object> got = new ArrayList<Object>();
        Listener listener = new Listener() {
            @Override
            public void onEvent(Event event) {
                got.add(event.obj);
            }
        };
        final EventBus bus = EventBus.getInstance();
        bus.register(listener, TEST_ID);
        bus.notifyListeners(new Event(TEST_ID, "main"));
        assertEquals(Arrays.<Object>asList("main"), got);

        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                bus.notifyListeners(new Event(TEST_ID, "worker"));
            }
        });
        worker.start();
        worker.join();
        assertEquals(1, got.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.<Object>asList("main", "worker"), got);

        bus.unregister(listener, TEST_ID);
        bus.notifyListeners(new Event(TEST_ID, "late"));
        assertEquals(2, got.size());
    }
}

/*
 * Tests of MainActivity's start path and of behaviour at the root page. setUp performs a plain,
 * refused start each time and takes the page manager from AppManager. Each test then posts the ids
 * it needs and inspects pages, toasts, events and dialogs, moving time with the main looper.
 */
package com.galreria.funny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.ads.HomeWindow;
import app.ads.RateDialog;
import app.base.AppManager;
import app.base.PageManager;
import app.base.SecurityManager;
import app.butterfly.splash.SplashWindow;
import app.events.ActionCodes;
import app.events.Event;
import app.events.EventBus;
import app.events.EventType;
import app.events.Listener;
import app.events.MsgDispatcher;

import com.galreria.funny.butterfly.R;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start path. A plain start is refused by the integrity check; the other tests begin behind
 * it by sending the ids its chain sends after the check: SHOW_HOME, then SHOW_SPLASH.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    PageManager pages;

    @Before
    public void setUp() {
        // Every test begins from this refused start, and tests that need pages open them by
        // posting ids.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        pages = AppManager.getInstance().getPageManager();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void plainStartIsRefusedWithoutTheNativeLibrary() {
        // verify fails and the refusal is shown as a toast with security_check_failed.
        assertFalse(SecurityManager.getInstance().verify());
        assertEquals(activity.getString(R.string.security_check_failed), ShadowToast.getTextOfLatestToast());
        // SECURITY_FAILED is EXIT: the activity finishes and no page was opened
        assertTrue(activity.isFinishing());
        // Home was never shown, so no window is current.
        assertNull(pages.getCurrentWindow());
    }

    @Test
    public void showHomeMakesHomeWindowTheRootWithItsButtons() {
        MsgDispatcher.getInstance().postForResult(ActionCodes.SHOW_HOME);
        assertTrue(pages.getRootWindow() instanceof HomeWindow);
        // After SHOW_HOME, the home window is both root and current, because it is the only page.
        assertSame(pages.getRootWindow(), pages.getCurrentWindow());
        TextView start = activity.findViewById(R.id.main_window_start);
        assertEquals(activity.getString(R.string.start), start.getText().toString());
        int[] buttons = {R.id.main_window_butterfly_layout, R.id.main_window_animals_layout,
                R.id.main_window_wallpaper, R.id.main_window_wallpaper_stop, R.id.main_window_settings,
                R.id.main_window_user_settings};
        for (int id : buttons) {
            // Each home button must have a click listener attached.
            assertTrue(activity.findViewById(id).hasOnClickListeners());
        }
        // "more apps" is for the Google Play channel only
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.main_window_more_small).getVisibility());
    }

    @Test
    public void splashCoversHomeAndLeavesAfterItsTimeWithAppStart() {
        final ArrayList<Integer> events = new ArrayList<Integer>();
        Listener listener = new Listener() {
            @Override
            public void onEvent(Event event) {
                events.add(event.what);
            }
        };
        // The listener is registered before the splash is shown so the SPLASH_DISMISSED event
        // cannot be missed.
        EventBus.getInstance().register(listener, EventType.SPLASH_DISMISSED);
        MsgDispatcher.getInstance().postForResult(ActionCodes.SHOW_HOME);
        MsgDispatcher.getInstance().postForResult(ActionCodes.SHOW_SPLASH);
        View splash = activity.findViewById(R.id.splash_window_ads_container);
        assertNotNull(splash);
        // The splash does not become the current window: home stays current underneath it.
        assertTrue(pages.getCurrentWindow() instanceof HomeWindow);

        // At 1.4 s there is no event yet. By 1.5 s there is exactly one SPLASH_DISMISSED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, events.size());
        // After 600 ms more for the fade (2.1 s in all), the splash's container has left the view
        // tree and home is still current.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(activity.findViewById(R.id.splash_window_ads_container));
        assertTrue(pages.getCurrentWindow() instanceof HomeWindow);
    }

    @Test
    public void backAtRootShowsTheRateDialogAtMostOnceAnHour() {
        MsgDispatcher.getInstance().postForResult(ActionCodes.SHOW_HOME);
        // undo the refused check's finish, as a passing check would have left the activity
        ReflectionHelpers.setField(android.app.Activity.class, activity, "mFinished", false);

        // The first back press at the root shows a RateDialog instead of finishing.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateDialog);
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.dismiss();

        // The second press opens no new dialog (the latest dialog is the same, closed one), and
        // the activity finishes.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }
}

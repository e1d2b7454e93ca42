/*
 * Walks the feedback dialog from the message the settings row sends until the dialog closes. The
 * activity is built directly, and SHOW_HOME and SHOW_SPLASH are posted for results, leaving home
 * as the current window. Posting SHOW_FEEDBACK then opens the dialog. An empty commit only shows a
 * toast. A commit with text shows the loading layout, then the success toast appears after
 * simulated looper time, and later the page manager returns to home.
 */
package app.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import app.base.AdEvent;
import app.base.AppManager;
import app.base.PageManager;
import app.events.ActionCodes;
import app.events.MsgDispatcher;

import com.galreria.funny.MainActivity;
import com.galreria.funny.butterfly.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackDialogTest {
    ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void emptyFeedbackIsRefusedAndTextIsAcknowledgedThenTheWindowCloses() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        MsgDispatcher.getInstance().postForResult(ActionCodes.SHOW_HOME);
        MsgDispatcher.getInstance().postForResult(ActionCodes.SHOW_SPLASH);
        PageManager pages = AppManager.getInstance().getPageManager();
        // Home is read right after the two postForResult calls, with no looper idle, and is the
        // window the dialog must return to.
        AdEvent home = pages.getCurrentWindow();
        // SHOW_FEEDBACK is what the settings row sends
        MsgDispatcher.getInstance().post(ActionCodes.SHOW_FEEDBACK);
        ShadowLooper.idleMainLooper();
        FeedbackDialog feedback = (FeedbackDialog) pages.getCurrentWindow();

        View commit = feedback.findViewById(R.id.feedback_commit_bt);
        commit.performClick();
        assertEquals(activity.getString(R.string.feedback_content_empty), ShadowToast.getTextOfLatestToast());
        // A refused commit keeps the dialog as the current window.
        assertSame(feedback, pages.getCurrentWindow());

        feedback.contentView.setText("The butterflies are lovely");
        commit.performClick();
        assertEquals(View.VISIBLE, feedback.loadingLayout.getVisibility());
        // Advancing the looper clock 1500 ms runs the delayed commit result, which shows the toast
        // and hides the loading layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(activity.getString(R.string.commit_sucess), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.loadingLayout.getVisibility() != View.VISIBLE);
        // A further 1000 ms of looper time lets the delayed close run, after which home is current
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertSame(home, pages.getCurrentWindow());
    }
}

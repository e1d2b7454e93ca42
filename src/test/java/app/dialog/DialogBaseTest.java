/*
 * Verifies DialogBase's lifecycle with a minimal subclass whose content is a bare TextView and
 * which counts refresh calls. show must call refresh and report onShow to the listener. A tap on
 * the content leaves the panel open, while a tap on the root view dismisses it and reports
 * onDismiss. After setAutoDismiss(false), the root tap no longer closes it.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogBaseTest {

    static class Panel extends DialogBase {
        /**
         * Counts refresh calls, so the test can check there is one per show.
         */
        int refreshed;

        Panel(Context context) {
            super(context, false);
            init();
        }

        @Override
        public View createContentView() {
            return new TextView(context);
        }

        @Override
        public void refresh() {
            // super.refresh keeps the base behaviour; the subclass only adds the counter.
            super.refresh();
            refreshed++;
        }
    }

    /** Panels refresh before each show, report show/dismiss, and close on an outside tap unless told not to. */
    @Test
    public void showRefreshesAndOutsideTapDismissesUnlessDisabled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Index 0 counts onShow and index 1 counts onDismiss; an array is used so the anonymous
        // listener can change them.
        final int[] states = new int[2];
        Panel panel = new Panel(activity);
        panel.setStateListener(new DialogBase.StateListener() {
            @Override
            public void onShow() {
                states[0]++;
            }

            @Override
            public void onDismiss() {
                states[1]++;
            }
        });
        panel.show();
        assertEquals(1, panel.refreshed);
        assertEquals(1, states[0]);

        // The content view sits inside the root, and its own click must not count as an outside
        // tap.
        panel.contentView.performClick();
        assertTrue(panel.isShowing());
        panel.rootView.performClick();
        assertFalse(panel.isShowing());
        assertEquals(1, states[1]);

        panel.setAutoDismiss(false);
        panel.show();
        panel.rootView.performClick();
        assertTrue(panel.isShowing());
        // The second show refreshed again, so refresh runs on every show, not only the first.
        assertEquals(2, panel.refreshed);
    }
}

/*
 * Checks that StatsManager falls back to NoopStatsBackend and that pages report through whatever
 * backend sits in the static StatsManager.backend. The test swaps that field for a recording
 * subclass and then drives the home and settings pages. The subclass appends page names and
 * category/action/label strings in the order they arrive.
 */
package app.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import app.events.ActionCodes;
import app.events.MsgDispatcher;

import com.galreria.funny.MainActivity;
import com.galreria.funny.butterfly.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StatsManagerTest {
    ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void withoutTheUmengClassStatsRunOnNoopAndButterflyStatsReachIt() {
        // A plain start: the start check refuses, but the pages are opened later by posting their
        // ids directly.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(StatsManager.backend instanceof NoopStatsBackend);

        final ArrayList<String> tracked = new ArrayList<String>();
        // The recorder is installed before SHOW_HOME, so the home page's report is the first
        // entry, at index 0.
        StatsManager.backend = new NoopStatsBackend(null) {
            @Override
            public void trackPage(String page) {
                tracked.add(page);
            }

            @Override
            public void trackEvent(String category, String action, String label) {
                // Events are joined as category/action/label. The settings click reports "setting"
                // for all three parts.
                tracked.add(category + "/" + action + "/" + label);
            }
        };
        MsgDispatcher.getInstance().postForResult(ActionCodes.SHOW_HOME);
        MsgDispatcher.getInstance().postForResult(ActionCodes.SHOW_SPLASH);
        // the home page and the settings page report themselves through ButterflyStats
        controller.get().findViewById(R.id.main_window_settings).performClick();
        // Idling runs the click's posted work, so the settings report is recorded before the
        // assertions run.
        ShadowLooper.idleMainLooper();
        assertEquals("home_page", tracked.get(0));
        assertTrue(tracked.contains("setting/setting/setting"));
    }
}

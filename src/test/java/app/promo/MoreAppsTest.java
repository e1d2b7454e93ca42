/*
 * Each test posts a message, advances the main looper a second so the handler runs, and then
 * inspects the current window or the latest dialog. openedPackage reads the single intent a tap
 * started, so a tap that starts nothing fails the test.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.base.AppManager;
import app.base.PageManager;
import app.events.ActionCodes;
import app.events.MsgDispatcher;

import com.galreria.funny.BehindTheCheck;
import com.galreria.funny.MainActivity;
import com.galreria.funny.butterfly.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * More apps as MainActivity joins it: PromoHandler opens the page (OPEN_MORE_APPS) or the dialog
 * (SHOW_APPS_DIALOG) with PromoRegistry's apps, and a tap opens the store page of that package.
 * The start's security check refuses, so each test begins behind it with SHOW_HOME and SHOW_SPLASH.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    PageManager pages;

    @Before
    public void setUp() {
        controller = BehindTheCheck.start();
        activity = controller.get();
        pages = AppManager.getInstance().getPageManager();
        // Five seconds of looper time let the startup's delayed tasks run before a test posts
        // anything.
        idle(5);
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    static void idle(int seconds) {
        // Moves the paused main looper's clock forward and runs every task due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The store page the last started intent opens, as the package it names. */
    String openedPackage() {
        // getNextStartedActivity removes the intent from the shadow's queue, so each tap is read
        // once; it gives null if nothing was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The package is the id query parameter of the intent's URI.
        return intent.getData().getQueryParameter("id");
    }

    @Test
    public void pageListsTheRegistryAndATapOpensTheStore() {
        MsgDispatcher.getInstance().post(ActionCodes.OPEN_MORE_APPS);
        idle(1);
        MoreAppsPage page = (MoreAppsPage) pages.getCurrentWindow();
        // Four entries, the same number the dialog lists.
        assertEquals(4, page.adapter.getItemCount());
        // A RecyclerView creates no child views until it is measured and laid out; a 1080 by 1920
        // pass makes row 1 exist for getChildAt.
        page.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.recyclerView.layout(0, 0, 1080, 1920);

        // Row 1 is the second entry, whose title is the app_rec_rolling string.
        View row = page.recyclerView.getChildAt(1);
        TextView title = row.findViewById(R.id.app_rec_title_view);
        assertEquals(activity.getString(R.string.app_rec_rolling), title.getText().toString());
        row.performClick();
        assertEquals("com.sampledev.funny.rollingicon", openedPackage());

        // a second OPEN_MORE_APPS while the page is on top pushes nothing
        MsgDispatcher.getInstance().post(ActionCodes.OPEN_MORE_APPS);
        idle(1);
        // An identity check: the same page object is still on top.
        assertTrue(pages.getCurrentWindow() == page);
    }

    @Test
    public void dialogListsTheAppsAndATapOpensTheStoreAndCloses() {
        MsgDispatcher.getInstance().post(ActionCodes.SHOW_APPS_DIALOG);
        idle(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MoreAppsDialog && dialog.isShowing());
        ListView list = ((MoreAppsDialog) dialog).listView;
        assertEquals(4, list.getAdapter().getCount());

        // Position 0 is the first entry; the tap both starts the store intent and dismisses the
        // dialog.
        list.performItemClick(null, 0, 0);
        assertEquals("com.sampledev.photocut", openedPackage());
        assertFalse(dialog.isShowing());
    }
}

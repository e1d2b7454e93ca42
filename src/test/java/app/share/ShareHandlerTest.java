/*
 * Robolectric tests of the share flow. Each test starts MainActivity past its start check,
 * registers plain-text share targets with the shadow package manager, triggers a share, and then
 * inspects the newest dialog. Two known targets give a SharePanel grid, while fewer give a
 * ShareDialog list. A tap on an item is checked through the shadow application's next started
 * activity. The controller is destroyed in tearDown because the dispatchers keep running after a
 * test ends.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.events.ActionCodes;
import app.events.MsgDispatcher;

import com.galreria.funny.BehindTheCheck;
import com.galreria.funny.MainActivity;
import com.galreria.funny.butterfly.R;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ShareHandlerTest {
    ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        controller.destroy();
    }
    Application app;
    MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // BehindTheCheck has already sent SHOW_HOME and SHOW_SPLASH, so the drawer and its share
        // item exist when a test clicks them.
        controller = BehindTheCheck.start();
        activity = controller.get();
    }

    /**
     * Registers an exported activity named pkg plus ".ShareActivity" and gives it an ACTION_SEND
     * filter with the DEFAULT category and the text/plain type. A plain-text share query therefore
     * resolves to it, and label becomes the name shown in the UI.
     */
    void addTarget(String pkg, String label) throws Exception {
        ActivityInfo info = new ActivityInfo();
        info.packageName = pkg;
        info.name = pkg + ".ShareActivity";
        info.exported = true;
        info.nonLocalizedLabel = label;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        // Without this filter the activity would be known to the package manager but would match
        // no share intent, so it would never be listed.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, info.name), filter);
    }

    /**
     * The share item posts its work to the main looper. Idling runs that work, so the dialog
     * exists before the caller reads the latest dialog.
     */
    void shareFromDrawer() {
        activity.findViewById(R.id.nav_share).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The cast assumes that the child at index is a SharePanel.ShareItemView, and the method reads
     * the text of its title.
     */
    static String label(ViewGroup grid, int index) {
        return ((SharePanel.ShareItemView) grid.getChildAt(index)).titleView.getText().toString();
    }

    @Test
    public void drawerShareShowsBothKnownAppsAndATapSendsTheTextToThatApp() throws Exception {
        addTarget("com.whatsapp", "WhatsApp");
        addTarget("com.twitter.android", "Twitter");
        shareFromDrawer();

        SharePanel panel = (SharePanel) ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        ViewGroup grid = panel.view.itemGrid;
        // Two children are the registered targets and the third is the trailing "more" item.
        assertEquals(3, grid.getChildCount());
        String first = label(grid, 0);
        String second = label(grid, 1);
        // The test does not fix the order of the two targets, so the pair is sorted first. For
        // example, if first is "WhatsApp" and second is "Twitter", compareTo is positive and the
        // joined string is "Twitter WhatsApp".
        assertEquals("Twitter WhatsApp", first.compareTo(second) < 0 ? first + " " + second : second + " " + first);
        assertEquals(app.getString(R.string.more), label(grid, 2));

        // Clicks whichever of the first two items carries the label of the second registered
        // target.
        grid.getChildAt("Twitter".equals(first) ? 0 : 1).performClick();
        // The tap closes the panel as well as starting the chosen activity.
        assertTrue(!panel.isShowing());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("com.twitter.android", "com.twitter.android.ShareActivity"), started.getComponent());
        assertEquals(Intent.ACTION_SEND, started.getAction());
        assertEquals("text/plain", started.getType());
        // The expected text is share_content with its #app_name# placeholder replaced by the app
        // name, followed by a space and a market details URI for this package.
        String text = app.getString(R.string.share_content).replace("#app_name#", app.getString(R.string.app_name))
                + " market://details?id=" + app.getPackageName();
        assertEquals(text, started.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void fewerThanTwoKnownAppsGiveTheListDialogOfAllTargets() throws Exception {
        // no target at all: the dialog opens with an empty list
        shareFromDrawer();
        // With no targets there are fewer than two known apps, so the list form opens rather than
        // the grid.
        ShareDialog empty = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(empty.isShowing());
        assertEquals(0, empty.listView.getAdapter().getCount());
        empty.dismiss();

        // SHARE with an intent of the app's own keys: one unknown app is listed, a tap starts it
        addTarget("org.example.notes", "Notes");
        // SHARE is sent straight through the dispatcher with an intent from ShareIntentBuilder, so
        // the text shared is "hello" and not the app's own share text.
        Message msg = Message.obtain();
        msg.what = ActionCodes.SHARE;
        msg.obj = ShareIntentBuilder.create().setText("hello").setMimeType("text/plain").toIntent();
        MsgDispatcher.getInstance().send(msg);
        ShadowLooper.idleMainLooper();
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.listView;
        // Only the one registered target is listed: unlike the grid, the list form has no extra
        // "more" entry.
        assertEquals(1, list.getAdapter().getCount());
        // A row tap is simulated with the row view that the adapter builds for position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("org.example.notes", started.getComponent().getPackageName());
        assertEquals("hello", started.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void gridMeasuresEveryRowWhenOnlyOneColumnFits() {
        SharePanel.ItemGrid grid = new SharePanel.ItemGrid(activity);
        // GridLayoutParams is an inner class of SharePanel, so a panel instance is needed to
        // create it.
        SharePanel panel = new SharePanel(activity);
        for (int i = 0; i < 3; i++) {
            grid.addView(new View(activity), panel.new GridLayoutParams());
        }
        // The width is one item plus one gap plus one pixel. The test expects this to fit only one
        // column, so the three items must lie in three rows.
        int narrow = grid.itemWidth + grid.horizontalGap + 1;
        // An UNSPECIFIED height lets the grid report its full content height.
        grid.measure(View.MeasureSpec.makeMeasureSpec(narrow, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Three rows need gaps only between them, so the expected height is 3 * itemHeight + 2 *
        // verticalGap.
        assertEquals(3 * grid.itemHeight + 2 * grid.verticalGap, grid.getMeasuredHeight());
    }
}

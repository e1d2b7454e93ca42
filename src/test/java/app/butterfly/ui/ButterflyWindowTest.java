/*
 * Exercises the butterfly and animal picker windows through the home page buttons. setUp grants
 * the ad permissions, sets the current channel's flag and stores the app's own version as
 * review_version, then resets the static repository and ad manager singletons and starts the
 * activity. open clicks a button, waits for the repository's background load, then measures and
 * lays out the window so RecyclerView children exist. Tests read the pick count from the title
 * bar's first action child, and the clear button is its second child. tearDown turns ad test fill
 * off again so rewards from one test do not carry into the next.
 */
package app.butterfly.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AnimalUtils;
import app.base.AppManager;
import app.base.BaseWindow;
import app.base.PageManager;
import app.butterfly.animal.AnimalKind;
import app.butterfly.animal.AnimalPrefs;
import app.butterfly.animal.AnimalRepository;
import app.common.AppInfoUtils;
import app.common.FlagPrefs;
import app.main.animal.AnimalWindow;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.galreria.ads.AdsConfigManager;
import com.galreria.ads.AdsHelper;
import com.galreria.ads.AppAdsManager;
import com.galreria.funny.BehindTheCheck;
import com.galreria.funny.MainActivity;
import com.galreria.funny.butterfly.R;
import com.galreria.funny.model.AnimalInfo;
import com.qq.e.comm.managers.GDTADManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The two pickers as the home page's buttons open them, behind the refused check, on a reviewed
 * channel (locked lists). The assets hold 6 butterflies and 25 animals.
 */
@RunWith(RobolectricTestRunner.class)
public class ButterflyWindowTest {
    Application app;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    PageManager pages;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granting every permission the ad helper lists keeps permission prompts out of the flow.
        shadowOf(app).grantPermissions(AdsHelper.requiredPermissions(true).toArray(new String[0]));
        // Both flags are written before the repository state is reset and the activity starts, so
        // the rebuilt lists see them.
        FlagPrefs.putBoolean(AppInfoUtils.getMarketChannel(), true);
        FlagPrefs.putString2("review_version", AppInfoUtils.getVersionName());
        // the lists are static: build them again from this test's preferences
        AnimalRepository.setLoadState(AnimalRepository.LoadState.Null);
        // Nulling both static instances makes initialize build fresh managers for this test
        // instead of reusing those of an earlier test.
        AppAdsManager.instance = null;
        AdsConfigManager.instance = null;
        AppAdsManager.initialize(app);
        controller = BehindTheCheck.start();
        activity = controller.get();
        pages = AppManager.getInstance().getPageManager();
    }

    @After
    public void tearDown() {
        controller.destroy();
        GDTADManager.setTestFill(false, false);
        TTAdSdk.setTestFill(false, false);
    }

    /** Lets the repository's worker finish and its answer reach the main thread. */
    static void waitLoaded() {
        // Polls at most 500 rounds of 10 ms, about 5 s of real time. Each round idles the looper
        // so posted results land, then sleeps so the worker can progress. When loadState reads
        // Loaded the loop stops, and one more idle runs what was posted alongside. If loading
        // never finishes it returns silently and the later assertions fail instead.
        for (int i = 0; i < 500 && AnimalRepository.loadState != AnimalRepository.LoadState.Loaded; i++) {
            ShadowLooper.idleMainLooper();
            sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interruption is rethrown unchecked so the helpers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    static void idle(int seconds) {
        // idleFor advances the looper's clock and runs the messages due within that many seconds,
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    BaseWindow open(int buttonId) {
        activity.findViewById(buttonId).performClick();
        waitLoaded();
        BaseWindow window = (BaseWindow) pages.getCurrentWindow();
        // lay the grid out, so its items are bound
        window.measure(1080, 1920);
        window.layout(0, 0, 1080, 1920);
        return window;
    }

    RecyclerView grid(BaseWindow window, int id) {
        return window.findViewById(id);
    }

    String countText(BaseWindow window) {
        // The count is the text of the action bar's first child; the clear test clicks child 1 of
        // the same bar.
        return ((TextView) window.getTitleBar().actionBar.getChildAt(0)).getText().toString();
    }

    ArrayList<AnimalInfo> lastUpdate() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the newest broadcast is read; the assertion fails if anything other than an UPDATE
        // was sent after it, and get throws if nothing was sent.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.mangd.butterfly.UPDATE", last.getAction());
        return AnimalUtils.getAnimalsFromIntent(last);
    }

    @Test
    public void bothPickersOpenWithTheirItems() {
        BaseWindow butterflies = open(R.id.main_window_butterfly_layout);
        assertTrue(butterflies instanceof ButterflyWindow);
        RecyclerView grid = grid(butterflies, R.id.butterfly_recycler_view);
        // 6 matches the butterfly count held in the assets.
        assertEquals(6, grid.getAdapter().getItemCount());
        assertTrue(grid.getChildCount() > 0);
        // nothing was picked yet: the first butterfly is picked, so something flies
        assertEquals("1", countText(butterflies));
        // butterfly_blue is the default pick, and it is written to preferences as soon as the
        // window opens.
        assertEquals("butterfly_blue", AnimalPrefs.getString(app, AnimalPrefs.PREF_SELECTED_BUTTERFLY));

        // An ACTION_UP back key closes the butterfly window; idle(1) lets any delayed closing run
        // before the next button is clicked.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(1);
        BaseWindow animals = open(R.id.main_window_animals_layout);
        assertTrue(animals instanceof AnimalWindow);
        assertEquals(25, grid(animals, R.id.animal_recycler_view).getAdapter().getItemCount());
        // Animals get no default pick, so their count starts at 0.
        assertEquals("0", countText(animals));
    }

    @Test
    public void tapTogglesThePickSavesAndBroadcastsIt() {
        BaseWindow window = open(R.id.main_window_butterfly_layout);
        RecyclerView grid = grid(window, R.id.butterfly_recycler_view);
        // Child 1 is the second butterfly. The saved list appends it after the default,
        // comma-separated, and the broadcast carries only the toggled item with its new enabled
        // state.
        grid.getChildAt(1).performClick();
        assertEquals("2", countText(window));
        assertEquals("butterfly_blue,butterfly_green", AnimalPrefs.getString(app, AnimalPrefs.PREF_SELECTED_BUTTERFLY));
        ArrayList<AnimalInfo> sent = lastUpdate();
        assertEquals("butterfly_green", sent.get(0).name);
        assertTrue(sent.get(0).enabled);

        // A second tap on the same child removes it: the count is back to 1, the preference holds
        // the default only, and the broadcast reports enabled false.
        grid.getChildAt(1).performClick();
        assertEquals("1", countText(window));
        assertEquals("butterfly_blue", AnimalPrefs.getString(app, AnimalPrefs.PREF_SELECTED_BUTTERFLY));
        assertFalse(lastUpdate().get(0).enabled);
    }

    @Test
    public void clearUnpicksAllAndBroadcastsTheOldPicks() {
        BaseWindow window = open(R.id.main_window_animals_layout);
        RecyclerView grid = grid(window, R.id.animal_recycler_view);
        // Children 0 and 2 are picked and 1 is skipped, so the clear broadcast must hold exactly
        // these two entries.
        grid.getChildAt(0).performClick();
        grid.getChildAt(2).performClick();
        assertEquals("2", countText(window));

        window.getTitleBar().actionBar.getChildAt(1).performClick();
        assertEquals("0", countText(window));
        assertEquals(0, AnimalRepository.countSelected(AnimalKind.Animal));
        // After clearing, the preference key reads null rather than an empty list.
        assertEquals(null, AnimalPrefs.getString(app, AnimalPrefs.PREF_SELECTED_ANIMAL));
        ArrayList<AnimalInfo> sent = lastUpdate();
        assertEquals(2, sent.size());
        assertEquals("scorpion", sent.get(0).name);
        assertFalse(sent.get(0).enabled);
    }

    @Test
    public void lockedItemUnlocksOnlyOnAReward() {
        BaseWindow window = open(R.id.main_window_butterfly_layout);
        RecyclerView grid = grid(window, R.id.butterfly_recycler_view);
        // 6 butterflies: the first 2 are free
        AnimalInfo locked = AnimalRepository.getButterflyList().get(2);
        // pinned marks a locked item: it stays true while the item is locked and turns false on
        // unlock.
        assertTrue(locked.pinned);

        // the ad stand-ins answer "no ad": not rewarded
        grid.getChildAt(2).performClick();
        // Tapping a locked item opens the unlock dialog; confirming asks for a rewarded ad, and
        // idle(1) lets the answer arrive.
        ShadowDialog.getLatestDialog().findViewById(R.id.unlock_panel_confirm_bt).performClick();
        idle(1);
        assertEquals(activity.getString(R.string.unlock_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(locked.pinned);
        assertFalse(locked.enabled);
        assertTrue(AnimalPrefs.isLocked(app, AnimalKind.Butterfly));

        // Test fill is switched on for both ad SDK classes, so a reward arrives whichever one
        // serves it.
        GDTADManager.setTestFill(true, true);
        TTAdSdk.setTestFill(true, true);
        grid.getChildAt(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.unlock_panel_confirm_bt).performClick();
        idle(1);
        assertEquals(activity.getString(R.string.unlock_success), ShadowToast.getTextOfLatestToast());
        assertFalse(locked.pinned);
        // The unlock clears the lock for butterflies as a kind, not only for the tapped item.
        assertFalse(AnimalPrefs.isLocked(app, AnimalKind.Butterfly));
        // the animals stay locked
        assertTrue(AnimalPrefs.isLocked(app, AnimalKind.Animal));
        grid.getChildAt(2).performClick();
        // Once unlocked, a tap on the same child picks it like a free item.
        assertTrue(locked.enabled);
    }
}

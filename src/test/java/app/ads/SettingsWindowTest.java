package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import app.base.AppManager;
import app.base.PageManager;
import app.butterfly.animal.AnimalPrefs;
import app.butterfly.edit.BgEditWindow;
import app.butterfly.overlay.PermissionGuideView;
import app.events.ActionCodes;
import app.events.MsgDispatcher;
import app.feedback.FeedbackWindow;
import app.privacy.PrivacyPolicyDialog;
import app.settings.widget.SeekBarItem;

import com.galreria.funny.MainActivity;
import com.galreria.funny.butterfly.R;

import java.util.List;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import ui.setting.SettingItemView;

/**
 * The settings page as the home page's settings button opens it, behind the refused check.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsWindowTest {
    ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        controller.destroy();
    }
    Application app;
    MainActivity activity;
    PageManager pages;
    SettingsWindow settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // undo the refused check's finish, as a passing check would have left the activity
        ReflectionHelpers.setField(Activity.class, activity, "mFinished", false);
        MsgDispatcher.getInstance().postForResult(ActionCodes.SHOW_HOME);
        MsgDispatcher.getInstance().postForResult(ActionCodes.SHOW_SPLASH);
        pages = AppManager.getInstance().getPageManager();
        activity.findViewById(R.id.main_window_settings).performClick();
        ShadowLooper.idleMainLooper();
        settings = (SettingsWindow) pages.getCurrentWindow();
    }

    String lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1).getAction();
    }

    /** A drag of the seek bar that ends at the given progress. */
    void drag(SeekBarItem item, int progress) {
        item.seekBar.setProgress(progress);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(item.seekBar).getOnSeekBarChangeListener();
        listener.onStopTrackingTouch(item.seekBar);
    }

    SettingItemView row(int titleRes) {
        return find(settings, app.getString(titleRes));
    }

    static SettingItemView find(View view, String title) {
        if (view instanceof SettingItemView && title.equals(((SettingItemView) view).titleView.getText().toString())) {
            return (SettingItemView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SettingItemView found = find(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void delayAndSeekBarsWriteTheirPrefsAndBroadcastThenBackSendsSettingsChanged() {
        settings.delayPicker.radioGroup.findViewById(30).performClick();
        assertEquals(30, AnimalPrefs.getDelayTime(app));
        assertEquals("com.mangd.butterfly.TIME", lastBroadcast());

        // count 1..30 and size 0.5..1.5 over the bar's 0..100
        drag(settings.cycleCountItem, 0);
        assertEquals(1, AnimalPrefs.getAnimalNum(app));
        assertEquals("com.mangd.butterfly.NUMBER", lastBroadcast());
        drag(settings.cycleCountItem, 100);
        assertEquals(30, AnimalPrefs.getAnimalNum(app));
        drag(settings.butterflySizeItem, 0);
        assertEquals(0.5f, AnimalPrefs.getAnimalSize(app), 0.001f);
        assertEquals("com.mangd.butterfly.SIZE", lastBroadcast());
        drag(settings.butterflySizeItem, 100);
        assertEquals(1.5f, AnimalPrefs.getAnimalSize(app), 0.001f);

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(MsgDispatcher.getInstance().handler.hasMessages(ActionCodes.SETTINGS_CHANGED));
        assertFalse(pages.getCurrentWindow() instanceof SettingsWindow);
    }

    @Test
    public void backgroundPickOpensTheEditorAndDeleteClearsThePref() {
        AnimalPrefs.setBackgroundPath(app, "/sdcard/bg.jpg");
        settings.backgroundItem.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(pages.getCurrentWindow() instanceof BgEditWindow);

        settings.backgroundItem.listener.onDelete();
        assertNull(AnimalPrefs.getBackgroundPath(app));
        assertEquals("com.mangd.butterfly.BACKGROUND", lastBroadcast());
    }

    @Test
    public void rowsOpenOverlayGuideRatePrivacyAdSettingsAndFeedback() {
        row(R.string.ratting_app).performClick();
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(app.getPackageName(), rate.getData().getQueryParameter("id"));

        row(R.string.privacy_policy).performClick();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof PrivacyPolicyDialog);
        assertTrue(privacy.isShowing());
        privacy.dismiss();

        row(R.string.settings_ad).performClick();
        Dialog ads = ShadowDialog.getLatestDialog();
        assertTrue(ads.isShowing());
        assertFalse(ads instanceof PrivacyPolicyDialog);
        ads.dismiss();

        // the overlay-permission row shows the guide, whose button opens this package's setting
        find(settings, PermissionGuideView.getPermissionTip()).performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof PermissionGuideView);
        guide.findViewById(144470).performClick();
        Intent overlay = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + app.getPackageName(), overlay.getDataString());

        row(R.string.feedback).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(pages.getCurrentWindow() instanceof FeedbackWindow);
    }
}

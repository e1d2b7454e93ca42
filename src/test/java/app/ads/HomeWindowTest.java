package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.base.AppManager;
import app.base.PageManager;
import app.butterfly.overlay.PermissionGuideView;
import app.butterfly.overlay.ScreenHelper;
import app.common.AppInfoUtils;
import app.privacy.PrivacyPolicyDialog;
import app.promo.MoreAppsPage;

import com.galreria.funny.BehindTheCheck;
import com.galreria.funny.MainActivity;
import com.galreria.funny.butterfly.R;
import com.galreria.funny.pop.PopService;
import com.galreria.funny.wallpaper.WallpaperService;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/**
 * The home page's buttons and drawer, behind the refused check.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeWindowTest {
    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<MainActivity> controller;
    ServiceController<PopService> service;
    MainActivity activity;

    @After
    public void tearDown() {
        controller.destroy();
        if (service != null) {
            service.destroy();
        }
    }

    HomeWindow start() {
        controller = BehindTheCheck.start();
        activity = controller.get();
        return (HomeWindow) AppManager.getInstance().getPageManager().getRootWindow();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    String startText() {
        return ((TextView) activity.findViewById(R.id.main_window_start)).getText().toString();
    }

    @Test
    public void withoutOverlayPermissionTheGuideComesOnceBeforeTheToggle() {
        ShadowSettings.setCanDrawOverlays(false);
        start();
        click(R.id.main_window_start);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionGuideView);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(activity.getString(R.string.start), startText());

        // once shown, a missing permission no longer blocks TOGGLE_WALLPAPER
        click(R.id.main_window_start);
        assertEquals(PopService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(activity.getString(R.string.stop), startText());
    }

    @Test
    public void aRomThatStopsServicesGetsTheGuideFirstToo() {
        ShadowSettings.setCanDrawOverlays(true);
        // a vivo ROM asks for the battery tip until the guide has been shown once
        RomUtils.detectRom();
        RomUtils.isVivo = true;
        try {
            start();
            click(R.id.main_window_start);
            assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionGuideView);
            assertNull(shadowOf(app).getNextStartedService());
            click(R.id.main_window_start);
            assertEquals(PopService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        } finally {
            RomUtils.isVivo = false;
        }
    }

    @Test
    public void theButtonShowsARunningOverlayAndItsClickStopsWithoutTips() {
        ShadowSettings.setCanDrawOverlays(true);
        service = Robolectric.buildService(PopService.class).create().startCommand(0, 1);
        start();
        assertEquals(activity.getString(R.string.stop), startText());

        ShadowSettings.setCanDrawOverlays(false);
        click(R.id.main_window_start);
        assertEquals(PopService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.start), startText());
    }

    @Test
    public void setWallpaperOpensTheChooserForOurServiceAndStopWithAnotherOneOnlyToasts() {
        start();
        click(R.id.main_window_wallpaper);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(app, WallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        click(R.id.main_window_wallpaper_stop);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.wallpaper_stop_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerRateOpensOurStorePagePrivacyItsDialogAndTipsTheGuide() {
        HomeWindow home = start();
        // outside Google Play the drawer has no "more apps" row
        assertNull(activity.findViewById(R.id.nav_more_app));
        click(R.id.main_window_user_settings);
        assertTrue(home.drawerLayout.isDrawerOpen(Gravity.START));

        click(R.id.nav_rate);
        assertFalse(home.drawerLayout.isDrawerOpen(Gravity.START));
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(app.getPackageName(), rate.getData().getQueryParameter("id"));

        click(R.id.nav_privacy);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof PrivacyPolicyDialog && privacy.isShowing());
        privacy.dismiss();

        // asked from the menu, the guide leaves the shown-once record alone
        click(R.id.nav_tips);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionGuideView);
        assertFalse(ScreenHelper.isOverlayTipShown(app));
    }

    @Test
    public void backClosesAnOpenDrawerFirstThenTheRateDialogRatesOrExits() {
        HomeWindow home = start();
        click(R.id.main_window_user_settings);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // the drawer closes with its animation, settled as a drawn frame would (Robolectric draws none)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.drawerLayout.computeScroll();
        ShadowLooper.idleMainLooper();
        assertFalse(home.drawerLayout.isDrawerOpen(Gravity.START));
        assertNull(ShadowDialog.getLatestDialog());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateDialog);
        rate.findViewById(144470).performClick();
        assertEquals(app.getPackageName(), shadowOf(app).getNextStartedActivity().getData().getQueryParameter("id"));
        assertFalse(activity.isFinishing());
        // exit sends EXIT
        rate.findViewById(144471).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onGooglePlayBothMoreAppsEntriesOpenThePage() {
        AppInfoUtils.getAppInfo().marketChannel = AppInfoUtils.MARKET_GOOGLE_PLAY;
        start();
        PageManager pages = AppManager.getInstance().getPageManager();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_window_more_small).getVisibility());
        click(R.id.main_window_more_small);
        assertTrue(pages.getCurrentWindow() instanceof MoreAppsPage);

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertTrue(pages.getCurrentWindow() instanceof HomeWindow);
        click(R.id.nav_more_app);
        assertTrue(pages.getCurrentWindow() instanceof MoreAppsPage);
    }
}

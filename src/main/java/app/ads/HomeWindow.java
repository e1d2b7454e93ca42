/*
 * Builds the home screen inside a window with swipe gestures turned off: it inflates the drawer
 * layout, wires the clickable views to onClick and the drawer menu to onNavItemSelected, and fills
 * a banner slot through AppAdsManager. Most actions are forwarded as page codes through openPage.
 * The start button runs onStartClicked, which may stop at a permission tip or else flips the
 * button and sends a TOGGLE_WALLPAPER message carrying the new state. The drawerLayout,
 * startButton and adContainer fields are set in initViews, so they stay null until the constructor
 * has run it. Back presses close an open drawer before anything else.
 */
package app.ads;

import app.base.BaseWindow;
import app.base.PageListener;
import app.events.ActionCodes;
import app.butterfly.animal.AnimalPrefs;
import app.butterfly.edit.WallpaperUtils;
import app.butterfly.overlay.OverlayController;
import app.butterfly.overlay.ScreenHelper;
import app.butterfly.stats.ButterflyStats;
import app.common.AppInfoUtils;
import app.support.SystemUtils;
import app.support.ToastUtils;

import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.galreria.ads.AppAdsManager;
import com.galreria.funny.butterfly.R;
import com.galreria.funny.wallpaper.WallpaperService;

/**
 * The home window for display
 *
 */
public class HomeWindow extends BaseWindow implements View.OnClickListener {

    public TextView startButton;
    public DrawerLayout drawerLayout;

    public FrameLayout adContainer;

    /**
     * initViews runs before the stats report, so the views and fields exist by the time the
     * constructor returns.
     */
    public HomeWindow(Context context, PageListener pageListener) {
        super(context, pageListener, true);
        setEnableSwipeGesture(false);
        initViews();
        ButterflyStats.reportHomePage();
    }

    @SuppressWarnings("all")
    public final void onNavItemSelected(MenuItem menuItem) {
        // The drawer closes at once, without animation, before the chosen action opens a page,
        // dialog or browser.
        drawerLayout.closeDrawer(Gravity.START, false);
        // Ids with no case here do nothing beyond closing the drawer.
        switch (menuItem.getItemId()) {
            case R.id.nav_rate:
                SystemUtils.rateApp(getContext());
                break;
            case R.id.nav_privacy:
                SystemUtils.openPrivacyPolicy();
                break;
            case R.id.nav_share:
                openPage(ActionCodes.SHARE_APP);
                break;
            case R.id.nav_more_app:
                openPage(ActionCodes.OPEN_MORE_APPS);
                break;
            case R.id.nav_tips:
                // The tips entry calls showTips with true, while the start-button checks and the
                // settings overlay row call it with false.
                ScreenHelper.showTips(getContext(), true);
                break;
        }
    }

    public final void onStartClicked() {
        // started is true when no overlay is showing, so a tap either starts (true) or stops
        // (false); stopping skips the tip checks below.
        boolean started = !OverlayController.isOverlayShowing();
        if (started) {
            // show the permission tips first when they are still needed
            boolean tipShown = ScreenHelper.isOverlayTipShown(getContext());
            // Example: the overlay permission is missing and the tip was never shown, so tips
            // appear and the method returns; the button keeps its label and no toggle message is
            // sent.
            if (!ScreenHelper.canDrawOverlays(getContext()) && !tipShown) {
                ScreenHelper.showTips(getContext(), false);
                return;
            }
            // When overlays are allowed but the permission tip has not been shown yet, a pending
            // battery tip still blocks the start.
            if (!tipShown) {
                if (ScreenHelper.needsBatteryTip()) {
                    ScreenHelper.showTips(getContext(), false);
                    return;
                }
            } else {
                // After the permission tip has been shown, the start is blocked on a vivo ROM
                // whenever AnimalPrefs.isVivoTipsShown returns true; RomUtils.isVivoRom runs ROM
                // detection on its first use.
                if (RomUtils.isVivoRom() && AnimalPrefs.isVivoTipsShown(getContext())) {
                    ScreenHelper.showTips(getContext(), false);
                    return;
                }
            }
        }

        // The label switches before the message is sent, so the button shows the requested state.
        updateStartButton(started);
        Message message = Message.obtain();
        message.what = MessageIds.TOGGLE_WALLPAPER;
        // The boolean is autoboxed, so receivers of TOGGLE_WALLPAPER read msg.obj as a Boolean:
        // true to start, false to stop.
        message.obj = started;
        sendMessage(message);
    }

    public final void onStopWallpaperClicked() {
        // When the live wallpaper is not this app's, the success toast shows right away with no
        // dialog; otherwise the toast waits for the confirmation callback.
        if (!SystemUtils.isWallpaperOfApp(getContext())) {
            ToastUtils.showToast(R.string.wallpaper_stop_success);
        } else {
            WallpaperUtils.confirmStopWallpaper(getContext(), new WallpaperUtils.BooleanCallback() {
                @Override
                public void onConfirm(boolean result) {
                    ToastUtils.showToast(R.string.wallpaper_stop_success);
                }
            });
        }
    }

    public final void initViews() {
        View contentView = View.inflate(getContext(), R.layout.home_drawer_layout, null);
        getBaseLayer().addView(contentView, getContentLPForBaseLayer());

        View topLayout = contentView.findViewById(R.id.window_top_layout);
        // In immersive mode the top bar is pushed below the status bar by adding the status bar
        // height to its existing top margin.
        if (AppInfoUtils.isImmersive()) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) topLayout.getLayoutParams();
            params.topMargin += AppInfoUtils.getStatusBarHeight(getContext());
        }

        contentView.findViewById(R.id.main_window_user_settings).setOnClickListener(this);
        drawerLayout = (DrawerLayout) contentView.findViewById(R.id.home_drawer_layout);
        NavigationView navigationView = (NavigationView) contentView.findViewById(R.id.home_navigation_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                HomeWindow.this.onNavItemSelected(menuItem);
                // Returning false tells NavigationView not to mark the tapped item as selected.
                return false;
            }
        });

        // adContainer must be assigned before loadAd below, which clears and fills it.
        adContainer = (FrameLayout) contentView.findViewById(R.id.window_ad_container);
        startButton = (TextView) contentView.findViewById(R.id.main_window_start);
        startButton.setOnClickListener(this);

        // the animal info view
        contentView.findViewById(R.id.main_window_butterfly_layout).setOnClickListener(this);
        contentView.findViewById(R.id.main_window_animals_layout).setOnClickListener(this);
        contentView.findViewById(R.id.main_window_wallpaper_stop).setOnClickListener(this);
        contentView.findViewById(R.id.main_window_wallpaper).setOnClickListener(this);
        contentView.findViewById(R.id.main_window_settings).setOnClickListener(this);
        TextView moreButton = (TextView) contentView.findViewById(R.id.main_window_more_small);
        moreButton.setOnClickListener(this);

        // Outside the Google Play market both more-apps entries are hidden; INVISIBLE keeps the
        // small button's space in the layout.
        if (!AppInfoUtils.isMarketGooglePlay()) {
            moreButton.setVisibility(View.INVISIBLE);
            navigationView.getMenu().findItem(R.id.nav_more_app).setVisible(false);
        }

        loadAd();
        // The button starts in the state that matches whether the overlay is already showing.
        updateStartButton(OverlayController.isOverlayShowing());
    }

    public void clearAdState() {
        // do nothing
    }

    public final void loadAd() {
        // Old views are cleared first so repeated loads never stack banners.
        adContainer.removeAllViews();
        // The banner spans the container's width and takes only the height it needs.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        AppAdsManager.getInstance().createBannerAd(adContainer, lp);
    }

    public final void updateStartButton(boolean start) {
        if (start) {
            startButton.setText(com.galreria.umeng.R.string.stop);
            startButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.stop_button, 0, 0);
        } else {
            startButton.setText(com.galreria.umeng.R.string.start);
            startButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.start_button, 0, 0);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are routed by view id; an id with no case does nothing.
        switch (view.getId()) {
            case R.id.main_window_animals_layout:
                openPage(MessageIds.ANIMALS);
                break;
            case R.id.main_window_butterfly_layout:
                openPage(MessageIds.BUTTERFLY);
                break;
            case R.id.main_window_more_small:
                openPage(ActionCodes.OPEN_MORE_APPS);
                break;
            case R.id.main_window_start:
                onStartClicked();
                break;
            case R.id.main_window_settings:
                // Setting button
                openPage(ActionCodes.SHOW_SETTINGS);
                break;
            case R.id.main_window_user_settings:
                // The user-settings button toggles the drawer with animation, unlike the instant
                // close in onNavItemSelected.
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
                break;
            case R.id.main_window_wallpaper:
                // set as wallpaper
                SystemUtils.openLiveWallpaperPicker(getContext(), WallpaperService.class, false);
                break;
            case R.id.main_window_wallpaper_stop:
                onStopWallpaperClicked();
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press, so an open drawer closes without leaving the
        // window.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return true;
        }
        return super.onBackPressed();
    }
}

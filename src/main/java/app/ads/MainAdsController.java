/*
 * Main page controller that reacts to app events, switches windows, shows the rate dialog and
 * interstitial ads, and starts or stops PopService. The constructor registers four event types and
 * eight page ids, then publishes itself in the static instance. Events arrive in onEvent and
 * messages in handleMessage, while SHOW_HOME and EXIT are acted on only in createResult, so those
 * two take effect through a result dispatch rather than a plain post. Each push-window method does
 * nothing when the current page is already of that type, and the home window is created once and
 * reused as the root.
 */
package app.ads;

import app.base.AdEvent;
import app.base.AppManager;
import app.base.BaseWindowPage;
import app.butterfly.animal.AnimalKind;
import app.butterfly.animal.AnimalPrefs;
import app.butterfly.animal.AnimalRepository;
import app.butterfly.edit.BgEditWindow;
import app.butterfly.edit.PathHolder;
import app.butterfly.overlay.OverlayController;
import app.butterfly.overlay.ScreenHelper;
import app.butterfly.ui.ButterflyWindow;
import app.common.AppInfoUtils;
import app.ui.dialog.BaseDialog;
import app.dialog.OnDialogAction;
import app.events.ActionCodes;
import app.events.Event;
import app.events.EventType;
import app.main.animal.AnimalWindow;
import app.model.AdRequest;
import app.model.AdType;
import app.privacy.PrivacyPolicyDialog;
import app.support.BackPressHelper;
import app.support.SystemUtils;

import com.galreria.ads.AdsHelper;
import com.galreria.ads.AppAdsInfo;
import com.galreria.ads.AppAdsManager;

import android.app.Activity;
import android.os.Message;

/**
 * 主页面控制器: 处理页面切换, 广告, 弹窗以及 PopService 的开关.
 */
public class MainAdsController extends BaseWindowPage {

    /**
     * Set by the constructor; null until a MainAdsController is built, and the last one built
     * replaces it.
     */
    public static MainAdsController instance;
    public static MainAdsController getInstance() {
        return instance;
    }

    public HomeWindow homeWindow;
    public BackPressHelper activityHelper = new BackPressHelper((Activity) context);

    public MainAdsController() {
        registerEvent(EventType.SPLASH_DISMISSED);
        registerEvent(EventType.ACTIVITY_STATE);
        registerEvent(EventType.PERMISSION_RESULT);
        registerEvent(EventType.REVIEW);
        // 主页面自己处理消息
        addPageId(ActionCodes.EXIT);
        addPageId(ActionCodes.UPDATE_ADS);
        addPageId(ActionCodes.SHOW_HOME);
        addPageId(ActionCodes.SHOW_SETTINGS);
        addPageId(MessageIds.BUTTERFLY);
        addPageId(MessageIds.ANIMALS);
        addPageId(MessageIds.PICK_IMAGE);
        addPageId(MessageIds.TOGGLE_WALLPAPER);

        instance = this;
    }

    /**
     * 显示原生广告页面.
     */
    public final void showHomeWindow() {
        // Created lazily once and kept, so later calls reuse the same home window as root.
        if (homeWindow == null) {
            homeWindow = new HomeWindow(context, this);
        }
        pageManager.setRootWindow(homeWindow);
    }

    public final void showSettingsWindow() {
        // Keeps a second settings window from stacking on top of one already showing.
        if (getCurrentPage() instanceof SettingsWindow) {
            return;
        }
        SettingsWindow window = new SettingsWindow(context, this);
        pageManager.pushWindow(window, true);
    }

    /**
     * 如果在main 页面，在规定的间隔内退出，去显示 ads.
     */
    public static final long RATE_US_SHOW_INTERVAL = 3600 * 1000; //1 hour
    // 弹窗
    public RateDialog dialog;

    /**
     * 检测间隔时间内是否显示过 ads.
     * @return true: 需要显示 ads; false:不需要显示 ads
     */
    public final boolean showRateDialogIfDue() {
        // Stored time of the last showing; zero or less means never shown, so the dialog is shown.
        long endTime = AnimalPrefs.getRateUsTime(context);
        long curTime = System.currentTimeMillis();
        // Math.abs also blocks a stored time up to an hour in the future. Example: last shown 30
        // minutes ago gives 1,800,000 < 3,600,000 and returns false; after 2 hours the dialog
        // shows.
        if (endTime > 0 && (Math.abs(curTime - endTime) < RATE_US_SHOW_INTERVAL)) {
            return false;
        }
        if (dialog == null) {
            dialog = new RateDialog(context);
        }
        // The time is saved before show() so another back press within the hour does not open it
        // again.
        AnimalPrefs.setRateUsTime(context, System.currentTimeMillis());
        // 显示 ads.
        dialog.show();
        return true;
    }

    @Override
    public Object createResult(Message msg) {
        // EXIT stops the service and dismisses the dialog before finishing the activity; in every
        // case the base result is still returned.
        if (msg.what == ActionCodes.SHOW_HOME) {
            showHomeWindow();
        } else if (msg.what == ActionCodes.EXIT) {
            AnimalUtils.stopPopService(context);
            dismissDialog();
            activityHelper.finishActivity();
        }
        return super.createResult(msg);
    }

    @Override
    public void onEvent(Event event) {
        // The base handler runs first, then one branch per registered event type.
        super.onEvent(event);
        int eventId = event.what;
        if (eventId == EventType.SPLASH_DISMISSED) {
            handleAppStart();
        } else if (eventId == EventType.ACTIVITY_STATE) {
            // ACTIVITY_STATE must carry a non-null Boolean, since it is unboxed here.
            setDialogEnabled((Boolean) event.obj);
        } else if (eventId == EventType.PERMISSION_RESULT) {
            onPermissionResult((AdRequest) event.obj);
        } else if (eventId == EventType.REVIEW) {
            release();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        int msgId = msg.what;
        // NO_OP returns early; ids not matched below are ignored as well.
        if (msgId == ActionCodes.NO_OP) {
            // 此消息不处理
            return;
        } else if (msgId == ActionCodes.UPDATE_ADS) {
            showInterstitialAd();
        } else if (msgId == ActionCodes.SHOW_SETTINGS) {
            showSettingsWindow();
        } else if (msgId == MessageIds.TOGGLE_WALLPAPER) {
            // Only a Boolean payload toggles the service; any other obj is ignored.
            Object obj = msg.obj;
            if (obj instanceof Boolean) {
                toggleService((Boolean) obj);
            }
        } else if (msgId == MessageIds.BUTTERFLY) {
            showButterflyWindow();
        } else if (msgId == MessageIds.ANIMALS) {
            showAnimalWindow();
        } else if (msgId == MessageIds.PICK_IMAGE) {
            // The holder reaches the new window through setupWindow before it is pushed.
            showBgEditWindow((PathHolder) msg.obj);
        }
    }

    /**
     * 显示背景编辑页面
     */
    public final void showBgEditWindow(PathHolder holder) {
        if (getCurrentPage() instanceof BgEditWindow) {
            return;
        }
        BgEditWindow window = new BgEditWindow(context, this);
        window.setupWindow(holder);
        pageManager.pushWindow(window, true);
    }

    public final void showButterflyWindow() {
        if (getCurrentPage() instanceof ButterflyWindow) {
            return;
        }
        ButterflyWindow window = new ButterflyWindow(context, this);
        pageManager.pushWindow(window, true);
    }

    public final void showAnimalWindow() {
        if (getCurrentPage() instanceof AnimalWindow) {
            return;
        }
        AnimalWindow window = new AnimalWindow(context, this);
        pageManager.pushWindow(window, true);
    }

    public void onIdle() {

    }

    @Override
    public boolean shouldInterceptBack(AdEvent event) {
        // Only the root window gets special back handling; other pages go straight to the base
        // class.
        if (getCurrentPage() == pageManager.getRootWindow()) {
            // With the overlay showing, the activity is moved to back or finished depending on the
            // market check.
            if (OverlayController.isOverlayShowing()) {
                if (AppInfoUtils.isMarketGooglePlay()) {
                    activityHelper.moveActivityToBack();
                } else {
                    activityHelper.finishActivity();
                }
            } else if (!showRateDialogIfDue()){
                activityHelper.onBackPressed();
            }
        }
        return super.shouldInterceptBack(event);
    }

    public void showExit() {
        new SecurityChecker().check();
        AnimalRepository.requestAnimals(context, null, AnimalKind.Null);
    }

    public final void dismissDialog() {
        // Dismisses only a dialog that is showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared so the next showRateDialogIfDue() builds a new dialog.
        dialog = null;
    }

    public final void setDialogEnabled(boolean enabled) {
        if (dialog != null) {
            // Passes the activity state flag on to the dialog's animation.
            dialog.setAnimating(enabled);
        }
    }

    public final void release() {
        // Reached on the REVIEW event: reloads the home ad if the window exists, then refreshes
        // the lock flags.
        if (homeWindow != null) {
            homeWindow.loadAd();
        }
        AnimalRepository.ensureLockFlags(context);
    }

    public final void onPermissionResult(AdRequest result) {
        if (result == null) {
            return;
        }
        // Every non-null result is forwarded to the ads manager first, whatever its request code.
        AppAdsManager adMgr = AppAdsManager.getInstance();
        if (adMgr != null) {
            adMgr.onPermissionResult(result);
        }
        // Only the request code from AdType reloads the home ad, and only when every grant result
        // is granted.
        if (result.requestCode != AdType.permissionRequestCode) {
            return;
        }
        if (SystemUtils.allGranted(result.grantResults) && homeWindow != null) {
            homeWindow.loadAd();
        }
    }

    public final void handleAppStart() {
        // Read then reset, so the first-launch branch runs once per splash flag set.
        boolean isFirstLaunch = AppManager.isShowSplash();
        AppManager.resetSplash();
        if (isFirstLaunch) {
            if (!AppInfoUtils.isMarketGooglePlay()) {
                // When the stored flag is set, it is cleared and the privacy dialog is shown, and
                // permissions are asked from its action; otherwise permissions are asked directly.
                if (AnimalPrefs.isPrivacyDialogShown(context)) {
                    AnimalPrefs.setPrivacyDialogShown(context, false);
                    PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(context);
                    dialog.setActionListener(new OnDialogAction() {
                        @Override
                        public boolean onAction(BaseDialog dialog, int message, int which, Object data) {
                            // Permissions are requested only for the accept button; other actions
                            // just close.
                            if (which == 144470) {
                                AdsHelper.requestPermissionsDefault((Activity) context, true);
                            }
                            return false;
                        }
                    });
                    dialog.show();
                } else {
                    AdsHelper.requestPermissionsDefault((Activity) context, true);
                }
            }
        } else {
            // Later starts ask for permissions with the false flag unless the market check holds,
            // then show an interstitial.
            if (!AppInfoUtils.isMarketGooglePlay()) {
                AdsHelper.requestPermissionsDefault((Activity) context, false);
            }
            showInterstitialAd();
        }
        if (homeWindow != null) {
            // Runs after either branch whenever the home window exists.
            homeWindow.clearAdState();
        }
    }

    public final void showInterstitialAd() {
        AppAdsInfo info = new AppAdsInfo();
        info.autoShow = true;
        info.ignoreInterval = false;
        AppAdsManager.getInstance().showInterstitialAd(info);
    }

    public final void toggleService(boolean startService) {
        if (startService) {
            // start service
            boolean showOppoTips = RomUtils.isOppoRom();
            // The tips flag ends true only when both the RomUtils check and the stored preference
            // hold; then the tips are shown and the permission request below is skipped.
            if (showOppoTips && AnimalPrefs.isOppoTipsShown(context)) {
                ScreenHelper.showTips(context, false);
            } else {
                showOppoTips = false;
            }
            // 提示已经显示了，则不再请求
            boolean isDialogShown = false;
            // The request's return value decides whether an interstitial follows the service
            // start.
            if (!showOppoTips && !AppInfoUtils.isMarketGooglePlay()) {
                isDialogShown = AdsHelper.requestPermissionsDefault((Activity) context, false);
            }

            // The service starts whether or not permissions were asked.
            AnimalUtils.startPopService(context);
            // show ads.
            if (isDialogShown) {
                showInterstitialAd();
            }
        } else {
            // stop service
            AnimalUtils.stopPopService(context);
            // Stopping always ends with an interstitial.
            showInterstitialAd();
        }
    }
}

/*
 * Builds the layout of the full-screen overlay window and handles the overlay permission.
 * canDrawOverlays tells whether the window may be added. showTips shows PermissionGuideView and,
 * unless it was opened from the menu, records in AnimalPrefs that it was shown.
 * openOverlaySettings sends the user to the system screen where the permission is granted.
 */
package app.butterfly.overlay;

import app.ads.RomUtils;
import app.butterfly.animal.AnimalPrefs;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.DialogButtonListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * The overlay window's parameters and the overlay-permission guide.
 */
public class ScreenHelper {
    // set once the guide has been shown by the app itself
    public static final String PREF_OVERLAY_TIP_SHOWN = "overlay_tip_shown";

    /**
     * Full screen, translucent, never touched or focused. The alpha stays at 0.8 so that Android
     * 12+ lets touches pass through to the apps below.
     */
    public static WindowManager.LayoutParams getWindowParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From Android O, only TYPE_APPLICATION_OVERLAY may be used by apps for such windows;
        // older releases use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // NOT_TOUCHABLE passes every touch to the windows below, NOT_FOCUSABLE leaves key input
        // with the foreground app, and LAYOUT_IN_SCREEN places the window relative to the whole
        // screen.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.TOP | Gravity.START;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.alpha = 0.8f;
        return params;
    }

    public static boolean canDrawOverlays(Context context) {
        // Before Android M the overlay permission is granted at install time, so there is nothing
        // to check at runtime.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean isOverlayTipShown(Context context) {
        // Reads false until showTips has been called with fromMenu false.
        return AnimalPrefs.getBoolean(context, PREF_OVERLAY_TIP_SHOWN, false);
    }

    /**
     * ROMs that stop background services unless the user allows them.
     */
    public static boolean needsBatteryTip() {
        // True when any one of the four RomUtils checks matches.
        return RomUtils.isMiuiRom() || RomUtils.isOppoRom() || RomUtils.isVivoRom() || RomUtils.isEmuiRom();
    }

    /**
     * Shows the guide; its button opens the system overlay-permission screen.
     *
     * @param fromMenu true when the user asked for the tips from the menu: the shown-once records
     *                 (overlay, vivo and oppo tips) are left as they are
     */
    public static void showTips(final Context context, boolean fromMenu) {
        PermissionGuideView dialog = new PermissionGuideView(context);
        dialog.setButtonListener(new DialogButtonListener() {
            @Override
            public boolean onButtonClick(BaseDialog dialog, int buttonId, Object buttonObj) {
                // Only the button with id 144470 opens the settings screen; any other button does
                // nothing here.
                if (buttonId == 144470) {
                    openOverlaySettings(context);
                }
                return false;
            }
        });
        dialog.show();
        // The guide is recorded as shown only when the app showed it on its own.
        if (!fromMenu) {
            AnimalPrefs.putBoolean(context, PREF_OVERLAY_TIP_SHOWN, true);
            AnimalPrefs.setVivoTipsShown(context, false);
            AnimalPrefs.setOppoTipsShown(context, false);
        }
    }

    public static void openOverlaySettings(Context context) {
        // The package: URI opens this app's own entry instead of the full list of apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context, such as a service, requires a new
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A device without this settings screen throws ActivityNotFoundException; it is printed
        // and the call returns quietly.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

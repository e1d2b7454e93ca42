/*
 * Static cache of the display size and density, read without a context by code such as BaseDialog;
 * every field stays 0 until init runs.
 */
package app.support;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Display metrics in pixels. Filled from the application context at start, then again from the
 * activity's display by AppManager.
 */
public class Dimens {
    public static int screenWidth;
    public static int screenHeight;
    public static int displayWidth;
    public static int displayHeight;
    public static int densityDpi;
    public static float density;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The screen and display sizes start out equal.
        screenWidth = displayWidth = dm.widthPixels;
        screenHeight = displayHeight = dm.heightPixels;
        density = dm.density;
        densityDpi = dm.densityDpi;
    }
}

/*
 * Gives static access to resources through the context stored by init. Every method uses that
 * field, so calling one before init throws NullPointerException. The two factory methods build
 * backgrounds in code from colour values or colour resource ids instead of XML drawables.
 */
package app.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Resource access through the application context given to init.
 */
public class ResourceUtils {
    public static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static int getColor(int resId) {
        // Context.getColor and getColorStateList need API 23, and getDrawable needs API 21, so
        // these methods have the same minimum.
        return context.getColor(resId);
    }

    public static ColorStateList getColorStateList(int resId) {
        return context.getColorStateList(resId);
    }

    public static int getDimensionPixelSize(int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static Drawable getDrawable(int resId) {
        return context.getDrawable(resId);
    }

    /**
     * A rectangle with corners rounded by 4 dp, filled with fillColor and edged with borderColor.
     */
    public static Drawable createRoundRectDrawable(int borderColor, int fillColor, int borderWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The radius is 4 dp converted with the screen density; at density 2.75 it becomes 11 px.
        // borderWidth is not converted and is taken as pixels.
        drawable.setCornerRadius(4 * context.getResources().getDisplayMetrics().density);
        drawable.setColor(fillColor);
        drawable.setStroke(borderWidth, borderColor);
        return drawable;
    }

    /**
     * Background of the given normal colour that takes the active colour while pressed or
     * checked (rows use pressed, radio buttons checked).
     */
    public static Drawable createColorStateDrawableFromRes(int normalColorRes, int activeColorRes) {
        // A StateListDrawable uses the first entry that matches the view's state, so the empty
        // catch-all entry must come last, or it would hide the pressed and checked entries.
        int active = getColor(activeColorRes);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(active));
        drawable.addState(new int[]{android.R.attr.state_checked}, new ColorDrawable(active));
        drawable.addState(new int[0], new ColorDrawable(getColor(normalColorRes)));
        return drawable;
    }
}

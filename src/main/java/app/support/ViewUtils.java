/*
 * Helpers for views built in code: rounded clipping, a pressed tint and a wrapping frame. The
 * pressed tint follows one recipe but is created fresh for each view.
 */
package app.support;

import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ViewUtils {

    /**
     * Clips the view to a rectangle with corners rounded by 8 dp.
     */
    public static void applyRoundCorners(View view) {
        // The radius is fixed at the density current at the call: 8 dp at density 2.625 is 21 px.
        // The size is read each time the outline is requested, so a resized view keeps its
        // corners.
        final float radius = 8 * view.getResources().getDisplayMetrics().density;
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    /**
     * Gives a text button a darker look while pressed.
     */
    public static void applyPressedLook(TextView textView) {
        textView.setClickable(true);
        textView.setForeground(createPressedForeground());
    }

    /**
     * Puts the view in a FrameLayout and returns that; findViewById on it still finds the inner
     * views. With pressFeedback the wrapper darkens while pressed.
     */
    public static View wrap(View view, boolean pressFeedback) {
        FrameLayout wrapper = new FrameLayout(view.getContext());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int height = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        // The view keeps its own height but is made full width; a view that already has a parent
        // cannot be added here.
        wrapper.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        if (pressFeedback) {
            wrapper.setForeground(createPressedForeground());
        }
        return wrapper;
    }

    private static Drawable createPressedForeground() {
        StateListDrawable drawable = new StateListDrawable();
        // Translucent black while pressed. States are matched in order and the empty set matches
        // every state, so it must be added last.
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0x22000000));
        drawable.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
        return drawable;
    }
}

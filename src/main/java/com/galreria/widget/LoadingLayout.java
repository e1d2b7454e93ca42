/*
 * A frame with a centred spinner. showLoading makes it visible and opaque, finishLoading hides it
 * at once or after a fade, and hideLoading is the instant form.
 */
package com.galreria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinner over the content. While shown it takes the touches, so the content below cannot be
 * used.
 */
public class LoadingLayout extends FrameLayout {

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so taps stop here and do not reach the views underneath.
        setClickable(true);
        ProgressBar progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showLoading() {
        // Cancels a running fade first, so its end action does not hide a loading that was just
        // shown again, and restores the alpha the fade lowered.
        animate().cancel();
        setAlpha(1f);
        setVisibility(VISIBLE);
    }

    /**
     * @param fade true to fade out over 300 ms, false to hide at once
     */
    public void finishLoading(boolean fade) {
        if (!fade) {
            // The instant path leaves the alpha as it is, and a later showLoading resets it to 1.
            setVisibility(GONE);
            return;
        }
        animate().alpha(0f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        });
    }

    public void hideLoading() {
        finishLoading(false);
    }
}

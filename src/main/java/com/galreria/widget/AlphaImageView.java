/*
 * An ImageView that drops to half alpha while pressed and returns to full alpha otherwise. The
 * alpha is reapplied on every drawable state change.
 */
package com.galreria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that turns half transparent while pressed.
 */
public class AlphaImageView extends ImageView {

    public AlphaImageView(Context context) {
        super(context);
    }

    public AlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Overwrites any alpha set elsewhere at the next state change.
        setAlpha(isPressed() ? 0.5f : 1f);
    }
}

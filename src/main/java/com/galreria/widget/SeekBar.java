/*
 * A plain subclass of the platform SeekBar with only its two constructors, adding no behaviour.
 */
package com.galreria.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's seek bar, the root of layout seek_bar.
 */
public class SeekBar extends android.widget.SeekBar {

    public SeekBar(Context context) {
        super(context);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * An ImageView whose corners are rounded once, at construction, by ViewUtils.applyRoundCorners. It
 * adds no other behaviour.
 */
package com.galreria.photo.picker;

import app.support.ViewUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An album thumbnail with rounded corners.
 */
public class PhotoRoundView extends ImageView {

    public PhotoRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewUtils.applyRoundCorners(this);
    }
}

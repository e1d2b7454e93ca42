/*
 * A TextView whose background is a round-rect drawable built from three styleable attributes read
 * by index: 0 is the border color, 1 is the fill color and 2 is the border width. Missing
 * attributes default to white, white and the space_2 dimension.
 */
package com.galreria.funny.widget;

import app.butterfly.ui.TextViewRoundBgStyleable;
import app.common.ResourceUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.galreria.umeng.R;

public class TextViewRoundBg extends AppCompatTextView {

    public TextViewRoundBg(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewRoundBg(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, TextViewRoundBgStyleable.TextViewRoundBg);
        int borderColor = typedArray.getColor(0, Color.WHITE);
        int solidColor = typedArray.getColor(1, Color.WHITE);
        int borderWidth = typedArray.getDimensionPixelSize(2, ResourceUtils.getDimensionPixelSize(R.dimen.space_2));
        // All three values are copied into locals before the TypedArray is recycled, so nothing
        // reads it afterwards.
        typedArray.recycle();

        Drawable drawable = ResourceUtils.createRoundRectDrawable(borderColor, solidColor, borderWidth);
        setBackground(drawable);
    }
}

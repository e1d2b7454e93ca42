/*
 * A centred text view that serves as a title bar action. It carries an integer id, draws a ripple
 * background and dims while pressed unless feedback is turned off. Its layout params are created
 * lazily, wrap-content wide and full height, so TitleBar.addItem can add it without the caller
 * giving any.
 */
package com.galreria.framework.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One item of the title bar's action area: a text or an icon with an item id. The title bar
 * reports a click with that id.
 */
public class ActionItem extends TextView {
    public int itemId;
    public boolean touchFeedbackEnabled = true;
    public LinearLayout.LayoutParams itemLayoutParams;

    public ActionItem(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(0xFF333333);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // 8 dp of horizontal padding, rounded down. For example, density 2.5 gives 20 px.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        setShouldRipple(true);
    }

    public void setShouldRipple(boolean ripple) {
        // A translucent black ripple with no content layer and no mask. false removes any
        // background, including one set elsewhere.
        setBackground(ripple ? new RippleDrawable(ColorStateList.valueOf(0x33000000), null, null) : null);
    }

    /**
     * Whether the item dims while pressed.
     */
    public void setTouchFeedbackEnabled(boolean enabled) {
        this.touchFeedbackEnabled = enabled;
    }

    /**
     * @param px text size in pixels
     */
    public void setTextSize(int px) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getItemId() {
        return itemId;
    }

    /**
     * Shows the icon centred in the item.
     */
    public void setDrawable(Drawable drawable) {
        // The drawable goes in the left compound slot. With no text, the centre gravity keeps it
        // in the middle.
        setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setItemLayoutParams(LinearLayout.LayoutParams params) {
        this.itemLayoutParams = params;
    }

    public LinearLayout.LayoutParams getItemLayoutParams() {
        if (itemLayoutParams == null) {
            // Created on first call and kept, so later changes to the returned params stick.
            itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        return itemLayoutParams;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs on every state change, so the alpha follows press and release. Turning feedback off
        // takes effect at the next state change.
        setAlpha(touchFeedbackEnabled && isPressed() ? 0.6f : 1f);
    }
}

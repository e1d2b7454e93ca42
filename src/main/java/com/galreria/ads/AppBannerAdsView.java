/*
 * Wraps a banner ad in a FrameLayout that adds a close button in its top-right corner the first
 * time any child is added. Every addView and addViewInLayout override calls ensureCloseButton
 * after adding. The button itself is added through addView, and the recursion stops because the
 * field is set first. The button is invisible until setEnableClose(true), and tapping it hides the
 * whole banner. dispatchTouchEvent records whether a finger is down, and isTouching exposes that
 * to a TabPager.
 */
package com.galreria.ads;

import app.base.DrawableIds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galreria.widget.AlphaImageView;
import com.galreria.widget.TabPager;

public class AppBannerAdsView extends FrameLayout implements TabPager.TouchInterceptor
{
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
     */
    public boolean touching;
    public AlphaImageView closeButton;
    /**
     * Remembered so that a button created after setEnableClose still gets the right visibility.
     */
    public boolean closeEnabled = false;

    public AppBannerAdsView(Context context)
    {
        super(context);
    }

    public AppBannerAdsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean isTouching(boolean pressed)
    {
        // The pressed argument is ignored; only the tracked touch state is returned.
        return touching;
    }

    @Override
    public void addView(View child)
    {
        super.addView(child);
        ensureCloseButton();
    }

    @Override
    public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params)
    {
        boolean ret = super.addViewInLayout(child, index, params);
        ensureCloseButton();
        return ret;
    }

    @Override
    public void addView(View child, int index)
    {
        super.addView(child, index);
        ensureCloseButton();
    }

    @Override
    public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout)
    {
        boolean ret = super.addViewInLayout(child, index, params, preventRequestLayout);
        ensureCloseButton();
        return ret;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params)
    {
        super.addView(child, index, params);
        ensureCloseButton();
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params)
    {
        super.addView(child, params);
        ensureCloseButton();
    }

    @Override
    public void addView(View child, int width, int height)
    {
        super.addView(child, width, height);
        ensureCloseButton();
    }

    /**
     * closeButton is assigned before addView, so the override's nested ensureCloseButton call
     * finds it non-null and returns. This avoids creating a second button.
     */
    public final void ensureCloseButton()
    {
        if(closeButton == null)
        {
            closeButton = new AlphaImageView(getContext());
            closeButton.setImageResource(DrawableIds.ads_close_button_circle);
            closeButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Hides the whole banner rather than removing it; it stays in its parent with
                    // GONE visibility.
                    AppBannerAdsView.this.setVisibility(View.GONE);
                }
            });
            LayoutParams flp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            flp.gravity = Gravity.TOP | Gravity.RIGHT;
            addView(closeButton, flp);
            // INVISIBLE rather than GONE, so the button's area stays laid out in the corner.
            closeButton.setVisibility(closeEnabled ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Compares the raw action value, so any other action leaves touching unchanged.
        switch(ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touching = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Updates the button right away if it exists. Otherwise ensureCloseButton applies the stored
     * value when the button is created.
     */
    public void setEnableClose(boolean enable)
    {
        closeEnabled = enable;
        if(closeButton != null)
        {
            closeButton.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        }
    }
}

package app.base;

import app.events.Event;
import app.events.EventBus;
import app.events.Listener;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * A page of the window stack: a view that fills the activity, with a base layer for its content
 * and, unless ONLY_USE_BASE_LAYER, a top layer above it (the title bar). PageManager reports the
 * page's state through onWindowStateChange; keys come through dispatchKeyEvent.
 */
public abstract class PageView extends FrameLayout implements Listener {
    // shown (after attaching, and again when the page above it is popped)
    public static final int STATE_SHOWN = 1;
    public static final int STATE_STOPPED = 3;
    // leaving the stack by a pop
    public static final int STATE_LEAVING = 4;
    // covered by a pushed page
    public static final int STATE_PAUSED = 5;
    public static final int STATE_ATTACHED = 12;
    public static final int STATE_DESTROYED = 13;

    public enum LayerType {
        ONLY_USE_BASE_LAYER,
        WITH_TOP_LAYER
    }

    /**
     * While false the back key does not close pages.
     */
    public static boolean backKeyEnabled = true;

    public PageCallback callback;
    public FrameLayout baseLayer;
    public FrameLayout topLayer;
    public boolean swipeEnabled = true;
    public float swipeStartX = -1;
    public ArrayList<Integer> eventIds = new ArrayList<Integer>();

    /**
     * @param fullScreen a full-screen page is opaque and takes every touch, so nothing reaches the
     *                   page below it
     */
    public PageView(Context context, PageCallback callback, LayerType layerType, boolean fullScreen) {
        super(context);
        this.callback = callback;
        baseLayer = new FrameLayout(context);
        addView(baseLayer, getBaseLayerLP());
        if (layerType != LayerType.ONLY_USE_BASE_LAYER) {
            topLayer = new FrameLayout(context);
            addView(topLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (fullScreen) {
            setBackgroundColor(Color.WHITE);
            setClickable(true);
        }
    }

    public ViewGroup getBaseLayer() {
        return baseLayer;
    }

    public ViewGroup getTopLayer() {
        return topLayer;
    }

    public ViewGroup.LayoutParams getBaseLayerLP() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Follows the system animator setting.
     */
    public boolean isAnimationEnabled() {
        return ValueAnimator.areAnimatorsEnabled();
    }

    /**
     * Enables closing the page by a swipe from the left edge to the right.
     */
    public void setEnableSwipeGesture(boolean enabled) {
        swipeEnabled = enabled;
    }

    /**
     * Back first goes to onBackPressed(); a key that it leaves is reported to onKeyAction() on
     * release and then to the controller, which closes the page on back.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK && onBackPressed()) {
                return true;
            }
            onKeyAction(keyCode);
        }
        if (callback != null && callback.onKeyEvent(this, keyCode, event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * @return true when the page consumed back itself
     */
    public boolean onBackPressed() {
        return false;
    }

    public void onKeyAction(int keyCode) {
    }

    public void onWindowStateChange(int state) {
        if (state == STATE_DESTROYED) {
            EventBus bus = EventBus.getInstance();
            for (int id : eventIds) {
                if (bus != null) {
                    bus.unregister(this, id);
                }
            }
            eventIds.clear();
        }
        if (callback != null) {
            callback.onWindowEvent(this, state);
        }
    }

    /**
     * Subscribes this page to an EventBus event until the page is destroyed.
     */
    public void registerEvent(int eventId) {
        EventBus.getInstance().register(this, eventId);
        if (!eventIds.contains(eventId)) {
            eventIds.add(eventId);
        }
    }

    @Override
    public void onEvent(Event event) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float edge = 24 * getResources().getDisplayMetrics().density;
            swipeStartX = swipeEnabled && ev.getX() < edge ? ev.getX() : -1;
        }
        return swipeStartX >= 0 && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && ev.getX() - swipeStartX > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (swipeStartX < 0) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP && ev.getX() - swipeStartX > getWidth() / 3f
                && callback instanceof PageListener) {
            ((PageListener) callback).onWindowHidden(this);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            swipeStartX = -1;
        }
        return true;
    }
}

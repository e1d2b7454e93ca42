/*
 * Base for full pages that PageManager shows. The constructor always asks AdEvent for an opaque,
 * touch-absorbing page. Unless noTitleBar is set, it places a TitleBar in the top layer, pushed
 * down by the status bar height when AppInfoUtils reports immersive mode. Subclasses place their
 * content with getContentLPForBaseLayer so it starts below the bar. Page navigation and messages
 * go through the MsgDispatcher singleton.
 */
package app.base;

import app.common.AppInfoUtils;
import app.events.MsgDispatcher;

import android.content.Context;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ui.setting.TitleBar;

/**
 * A full page with a title bar (unless built with noTitleBar). The title bar's back button acts
 * as the back key; its action items call onMenuItemClick.
 */
public abstract class BaseWindow extends AdEvent {
    /**
     * Taken from AppManager.getInstance() while the page is being built, so that instance must
     * already exist.
     */
    public PageManager pageManager;
    public TitleBar titleBar;
    /**
     * Stays 0 for pages without a title bar and when not immersive.
     */
    public int topInset;

    public BaseWindow(Context context, PageListener listener) {
        this(context, listener, false);
    }

    public BaseWindow(Context context, PageListener listener, boolean noTitleBar) {
        // The last argument is always true, so every BaseWindow gets a white background and takes
        // all touches.
        super(context, listener, noTitleBar ? LayerType.ONLY_USE_BASE_LAYER : LayerType.WITH_TOP_LAYER, true);
        pageManager = AppManager.getInstance().getPageManager();
        if (noTitleBar) {
            // Leaves titleBar null and topInset 0; the title methods below check for that.
            return;
        }
        // with a translucent status bar the title bar sits below it
        topInset = AppInfoUtils.isImmersive() ? AppInfoUtils.getStatusBarHeight(context) : 0;
        titleBar = new TitleBar(context);
        titleBar.setListener(new TitleBar.TitleBarListener() {
            @Override
            public void onBackClick() {
                // A synthetic release of the back key, so the title bar's back button follows the
                // hardware back path: onBackPressed, then onKeyAction, then callback.onKeyEvent.
                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }

            @Override
            public void onItemClick(int itemId) {
                onMenuItemClick(itemId);
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, TitleBar.getHeightPx(context));
        // The bar sits below the status bar area, which stays uncovered by it.
        lp.topMargin = topInset;
        getTopLayer().addView(titleBar, lp);
    }

    public void setTitle(int strRes) {
        if (titleBar != null) {
            titleBar.setTitle(strRes);
        }
    }

    /**
     * @return the title bar, null for a page without one
     */
    public TitleBar getTitleBar() {
        return titleBar;
    }

    public View getActionBar() {
        return titleBar == null ? null : titleBar.getActionBar();
    }

    /**
     * Fills the base layer below the title bar.
     */
    public ViewGroup.LayoutParams getContentLPForBaseLayer() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if (titleBar != null) {
            // With a 72 px inset and a 168 px bar, content starts 240 px from the top. Without a
            // title bar the margin stays 0.
            lp.topMargin = topInset + TitleBar.getHeightPx(getContext());
        }
        return lp;
    }

    /**
     * A title-bar action item was tapped.
     */
    public void onMenuItemClick(int itemId) {
    }

    public void openPage(int id) {
        // Only posts the id to MsgDispatcher; which receiver opens a page for it is decided there.
        MsgDispatcher.getInstance().post(id);
    }

    public void sendMessage(Message msg) {
        MsgDispatcher.getInstance().send(msg);
    }
}

package app.base;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;

/**
 * The activity's page stack. Its host view is the activity's content view; stack pages lie in it
 * bottom to top, and pages added by addWindow (the splash) lie above them, outside the stack.
 * The root page is never popped.
 */
public class PageManager implements WindowStack {
    public static final long ANIMATION_MS = 250;

    public final Activity activity;
    public final FrameLayout host;
    public final ArrayList<PageView> windows = new ArrayList<PageView>();
    public ProgressBar progressView;

    public PageManager(Activity activity) {
        this.activity = activity;
        host = new FrameLayout(activity);
        activity.setContentView(host);
    }

    /**
     * @return the top page of the stack, null before the root is set
     */
    public PageView getCurrentWindow() {
        return windows.isEmpty() ? null : windows.get(windows.size() - 1);
    }

    public PageView getRootWindow() {
        return windows.isEmpty() ? null : windows.get(0);
    }

    public View getContainer(PageView window) {
        return window.getParent() == host ? host : null;
    }

    /**
     * Makes the page the only one of the stack.
     */
    public void setRootWindow(PageView window) {
        if (getRootWindow() == window) {
            return;
        }
        while (!windows.isEmpty()) {
            PageView old = windows.remove(windows.size() - 1);
            old.onWindowStateChange(PageView.STATE_STOPPED);
            detach(old);
        }
        attach(window);
    }

    public void pushWindow(PageView window) {
        pushWindow(window, true);
    }

    public void pushWindow(PageView window, boolean animated) {
        if (windows.contains(window)) {
            return;
        }
        PageView top = getCurrentWindow();
        if (top != null) {
            top.onWindowStateChange(PageView.STATE_PAUSED);
        }
        attach(window);
        if (animated && window.isAnimationEnabled()) {
            window.setTranslationX(host.getWidth());
            window.animate().translationX(0).setDuration(ANIMATION_MS);
        }
    }

    public boolean popWindow(boolean animated) {
        return popWindow(getCurrentWindow(), animated);
    }

    /**
     * Pops the page if it is the top one, not the root, and does not refuse to close.
     *
     * @return true when it was popped
     */
    public boolean popWindow(final PageView window, boolean animated) {
        if (window == null || window != getCurrentWindow() || windows.size() < 2) {
            return false;
        }
        if (window instanceof ContentWindow && !((ContentWindow) window).canClose()) {
            return false;
        }
        windows.remove(window);
        window.onWindowStateChange(PageView.STATE_LEAVING);
        window.onWindowStateChange(PageView.STATE_STOPPED);
        if (animated && window.isAnimationEnabled()) {
            window.animate().translationX(host.getWidth()).setDuration(ANIMATION_MS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    detach(window);
                }
            });
        } else {
            detach(window);
        }
        getCurrentWindow().onWindowStateChange(PageView.STATE_SHOWN);
        return true;
    }

    /**
     * Lays the page over the stack without making it part of it.
     */
    public void addWindow(PageView window) {
        if (window.getParent() == null) {
            host.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            window.onWindowStateChange(PageView.STATE_ATTACHED);
            window.onWindowStateChange(PageView.STATE_SHOWN);
        }
    }

    public void removeWindow(PageView window) {
        if (window.getParent() == host && !windows.contains(window)) {
            window.onWindowStateChange(PageView.STATE_STOPPED);
            detach(window);
        }
    }

    public void setProgressVisible(boolean visible) {
        if (progressView == null) {
            if (!visible) {
                return;
            }
            progressView = new ProgressBar(activity);
            host.addView(progressView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
        progressView.bringToFront();
    }

    public final void attach(PageView window) {
        windows.add(window);
        // stack pages stay below the pages laid over the stack
        host.addView(window, Math.min(windows.size() - 1, host.getChildCount()), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        window.onWindowStateChange(PageView.STATE_ATTACHED);
        window.onWindowStateChange(PageView.STATE_SHOWN);
    }

    public final void detach(PageView window) {
        if (window.getParent() == host) {
            host.removeView(window);
            window.onWindowStateChange(PageView.STATE_DESTROYED);
        }
    }
}

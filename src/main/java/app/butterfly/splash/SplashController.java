/*
 * Shows a splash window, possibly with an ad, and hides it no sooner than 1500 ms after it was
 * shown. showSplash records the start time and queues HIDE_SPLASH when no ad loads. handleMessage
 * re-queues the hide while more than 200 ms of that minimum remain, then posts SPLASH_DISMISSED
 * and either fades the window out or removes it at once. fadingOut blocks a second fade and makes
 * isSplashShown report false during the fade.
 */
package app.butterfly.splash;

import android.os.Message;
import android.os.SystemClock;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import app.base.BaseWindowPage;
import app.events.ActionCodes;
import app.events.Event;
import app.events.EventBus;
import app.events.EventType;
import app.support.ThreadUtils;

/**
 * SHOW_SPLASH is handled synchronously. HIDE_SPLASH arrives later through the dispatcher.
 */
public class SplashController extends BaseWindowPage {

    public SplashWindow splashWindow;
    /**
     * True from the start of a fade until dismiss resets it.
     */
    public boolean fadingOut = false;

    public SplashController() {
        addPageId(ActionCodes.HIDE_SPLASH);
        addPageId(ActionCodes.SHOW_SPLASH);
    }

    @Override
    public Object createResult(Message message) {
        if (ActionCodes.SHOW_SPLASH == message.what) {
            showSplash();
        }
        return null;
    }

    public long startTime;

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == ActionCodes.HIDE_SPLASH) {
            if (!isSplashShown())
                return;
            // Started 400 ms ago gives 1100, so the hide is re-queued 1100 ms out. At 1350 ms only
            // 150 ms remain, which is within 200, so it hides now.
            long future = 1500 - Math.abs(SystemClock.uptimeMillis() - startTime);
            if (future > 200) {
                scheduleHide((int) future);
                return;
            }
            Event event = Event.create(EventType.SPLASH_DISMISSED);
            EventBus.getInstance().notifyListeners(event);
            // arg1 of 0 selects the fade; any other value removes the window at once.
            // scheduleHide's messages come from Message.obtain with arg1 left at 0, so they fade.
            fadeOut(msg.arg1 == 0);
        }
    }

    public final void fadeOut(boolean canSkip) {
        // Ignored while a fade is running or when there is no window.
        if (!fadingOut && splashWindow != null) {
            if (!canSkip) {
                dismiss();
                return;
            }

            AlphaAnimation animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(400);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            fadingOut = true;

            splashWindow.startAnimation(animation);
            // Fallback in case the animation end callback does not arrive
            ThreadUtils.postDelayed(ThreadUtils.THREAD_MAIN, new Runnable() {
                @Override
                public void run() {
                    // Whichever of the animation callback and this timer runs second finds
                    // splashWindow null and only resets fadingOut.
                    dismiss();
                }
            }, 600);
        }
    }

    public final boolean isSplashShown() {
        return !fadingOut && splashWindow != null && splashWindow.getParent() != null;
    }

    public final void showSplash() {
        startTime = SystemClock.uptimeMillis();
        // A repeated show on an existing window only restarts the 1500 ms hide timer; startTime
        // has already been reset above.
        if (splashWindow != null) {
            scheduleHide(1500);
            return;
        }

        splashWindow = new SplashWindow(context, this);
        pageManager.addWindow(splashWindow);
        // When the ad does load, nothing here queues the hide.
        if (!splashWindow.loadAd()) {
            scheduleHide(1500);
        }
    }

    public final void dismiss() {
        fadingOut = false;
        if (splashWindow != null) {
            pageManager.removeWindow(splashWindow);
        }
        splashWindow = null;
    }

    public final void scheduleHide(int delay) {
        // Cancelling first keeps at most one HIDE_SPLASH pending, so each reschedule replaces the
        // previous deadline.
        dispatcher.cancel(ActionCodes.HIDE_SPLASH);
        Message message = Message.obtain();
        message.what = ActionCodes.HIDE_SPLASH;
        dispatcher.sendDelayed(message, delay);
    }
}

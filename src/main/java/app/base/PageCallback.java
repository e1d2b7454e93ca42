/*
 * Contract between a page and its controller: key and state reports from AdEvent, plus requests to
 * hide a page or look up its container.
 */
package app.base;

import app.events.MsgDispatcher;

import android.view.KeyEvent;
import android.view.View;

/**
 * What a page (AdEvent) reports to the controller that opened it. The controller is also the
 * MsgDispatcher receiver of its message ids.
 */
public interface PageCallback extends MsgDispatcher.MessageReceiver {
    /**
     * The view passed in is the one whose container is wanted.
     */
    View getWindowContainer(View view);

    /**
     * @return true when the key is consumed
     */
    boolean onKeyEvent(AdEvent page, int keyCode, KeyEvent event);

    /**
     * The page and whether to animate; hiding is up to the implementation.
     */
    void hideWindow(AdEvent page, boolean animated);

    /**
     * Every state code the page receives (see AdEvent.STATE_*).
     */
    void onWindowEvent(AdEvent page, int state);
}

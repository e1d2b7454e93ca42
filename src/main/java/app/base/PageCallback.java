package app.base;

import app.events.MsgDispatcher;

import android.view.KeyEvent;
import android.view.View;

/**
 * What a page (PageView) reports to the controller that opened it. The controller is also the
 * MsgDispatcher receiver of its message ids.
 */
public interface PageCallback extends MsgDispatcher.MessageReceiver {
    View getWindowContainer(View view);

    /**
     * @return true when the key is consumed
     */
    boolean onKeyEvent(PageView page, int keyCode, KeyEvent event);

    void hideWindow(PageView page, boolean animated);

    /**
     * Every state code the page receives (see PageView.STATE_*).
     */
    void onWindowEvent(PageView page, int state);
}

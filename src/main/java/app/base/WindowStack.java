/*
 * Declares only ContentWindow, a page that supplies a menu view and can veto its own closing.
 */
package app.base;

import android.view.View;

/**
 * The window stack; PageManager is its one implementation.
 */
public interface WindowStack {

    /**
     * A page that may refuse to be closed: the stack does not pop it while canClose() is false.
     */
    interface ContentWindow {
        View getMenuView();

        boolean canClose();
    }
}

/*
 * Single-method callback that a BaseDialog button press reports to, with the dialog id and the
 * button id.
 */
package app.dialog;

import app.ui.dialog.BaseDialog;

public interface OnDialogAction {
    /**
     * @param message the dialog id
     * @param which   the id of the clicked button
     * @param data    the button view
     * @return true to keep the dialog open, false to dismiss it
     */
    boolean onAction(BaseDialog dialog, int message, int which, Object data);
}

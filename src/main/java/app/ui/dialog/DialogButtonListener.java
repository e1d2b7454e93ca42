/*
 * Callback for dialog button clicks, whose boolean result decides whether the dialog stays open.
 */
package app.ui.dialog;

public interface DialogButtonListener {
    /**
     * @param buttonObj the button view
     * @return true to keep the dialog open, false to dismiss it
     */
    boolean onButtonClick(BaseDialog dialog, int buttonId, Object buttonObj);
}

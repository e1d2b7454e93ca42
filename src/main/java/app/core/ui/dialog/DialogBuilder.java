/*
 * Wraps a BaseDialog in a fluent builder. The constructor creates the dialog and applies its
 * default style, each setter forwards one call and returns the builder for chaining, and show
 * displays the same dialog and returns it. The public dialog field gives access to settings the
 * builder does not cover.
 */
package app.core.ui.dialog;

import android.content.Context;

import app.ui.dialog.BaseDialog;
import app.ui.dialog.DialogButtonListener;

/**
 * Sets up a BaseDialog with a title, a message and buttons.
 */
public class DialogBuilder {
    public final BaseDialog dialog;

    public DialogBuilder(Context context) {
        dialog = new BaseDialog(context);
        // The default style is applied before any setter runs, so later calls act on a dialog that
        // is already styled.
        dialog.applyDefaultStyle();
    }

    public DialogBuilder setTitle(int titleRes) {
        dialog.setTitle(titleRes);
        return this;
    }

    public DialogBuilder setMessage(int messageRes) {
        dialog.setMessage(messageRes);
        return this;
    }

    public DialogBuilder setButtons(int positiveTextRes, int negativeTextRes) {
        dialog.setButtons(positiveTextRes, negativeTextRes);
        return this;
    }

    public DialogBuilder addButton(int buttonId, String text) {
        dialog.addButton(buttonId, text);
        return this;
    }

    public DialogBuilder setDialogId(int dialogId) {
        dialog.setDialogId(dialogId);
        return this;
    }

    public DialogBuilder setListener(DialogButtonListener listener) {
        dialog.setButtonListener(listener);
        return this;
    }

    public BaseDialog show() {
        dialog.show();
        return dialog;
    }
}

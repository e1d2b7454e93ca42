/*
 * Builds its whole layout in code in the constructor: a white vertical root holding a header that
 * stays hidden until a title or icon is set, a weighted body and an end-aligned button bar.
 * Message and content views go into the body; buttons go into the bar as clickable TextViews whose
 * ids come back to onClick. Subclasses change back handling by overriding isBackCancelable.
 * applyDefaultStyle reads Dimens, so Dimens.init must have run before it.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.OnDialogAction;
import app.support.Dimens;

/**
 * Dialog with a header (icon and title), a body and a row of buttons. A button click goes to the
 * button listener and the action listener; unless one of them answers true, the dialog closes.
 */
public class BaseDialog extends Dialog implements View.OnClickListener {
    public LinearLayout headerView;
    public ImageView iconView;
    public TextView titleView;
    public LinearLayout bodyView;
    public TextView messageView;
    public LinearLayout buttonBar;
    /**
     * Passed to the action listener so one listener can tell dialogs apart; it is 0 until set.
     */
    public int dialogId;
    /**
     * Starts at 0, so a button added with id 0 is bold even without setDefaultButton.
     */
    public int defaultButtonId;
    public DialogButtonListener buttonListener;
    public OnDialogAction actionListener;

    public BaseDialog(Context context) {
        super(context);
        // Must come before any content is set, which is why it precedes super.setContentView
        // below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.CENTER_VERTICAL);
        headerView.setPadding(pad, pad, pad, 0);
        // Hidden until setTitle or setIcon, so a dialog with neither shows no empty header space.
        headerView.setVisibility(View.GONE);
        iconView = new ImageView(context);
        iconView.setVisibility(View.GONE);
        headerView.addView(iconView, new LinearLayout.LayoutParams(dp(32), dp(32)));
        titleView = new TextView(context);
        titleView.setTextColor(0xFF222222);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setPadding(dp(8), 0, 0, 0);
        headerView.addView(titleView);
        root.addView(headerView, createContentParams());

        bodyView = new LinearLayout(context);
        bodyView.setOrientation(LinearLayout.VERTICAL);
        bodyView.setPadding(pad, pad, pad, pad);
        // Height 0 with weight 1 lets the body take whatever height the header and the buttons
        // leave.
        LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        bodyParams.weight = 1;
        root.addView(bodyView, bodyParams);

        buttonBar = new LinearLayout(context);
        buttonBar.setGravity(Gravity.END);
        buttonBar.setPadding(pad, 0, pad, dp(8));
        root.addView(buttonBar, createContentParams());

        // super is needed here because this class's own setContentView puts views into the body,
        // not into the window.
        super.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static LinearLayout.LayoutParams createContentParams() {
        // Full width and wrapped height, used for the header, the buttons, the message and
        // setContentBody views.
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 12 dp at density 2.625 is 31.5, and adding 0.5 truncates to
        // 32.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Dialog's own setTitle(int) comes here too, so every title shows in the header.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        headerView.setVisibility(View.VISIBLE);
    }

    public void setIcon(int iconRes) {
        iconView.setImageResource(iconRes);
        iconView.setVisibility(View.VISIBLE);
        headerView.setVisibility(View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        if (messageView == null) {
            messageView = new TextView(getContext());
            messageView.setTextColor(0xFF444444);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Created on first use at index 0, so it sits above body content added earlier; later
            // calls only change the text.
            bodyView.addView(messageView, 0, createContentParams());
        }
        messageView.setText(message);
    }

    public void setMessage(int messageRes) {
        setMessage(getContext().getText(messageRes));
    }

    /**
     * Adds the view to the body, below the message.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        bodyView.addView(view, params);
    }

    public void setContentBody(View view) {
        setContentView(view, createContentParams());
    }

    public void addButton(int buttonId, String text) {
        TextView button = new TextView(getContext());
        button.setId(buttonId);
        button.setText(text);
        button.setTextColor(0xFF1E88E5);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        button.setMinWidth(dp(64));
        button.setPadding(dp(12), dp(10), dp(12), dp(10));
        button.setClickable(true);
        button.setOnClickListener(this);
        // Bolds the button only when the default id is already set; setDefaultButton covers
        // buttons added before it.
        if (buttonId == defaultButtonId) {
            button.setTypeface(Typeface.DEFAULT_BOLD);
        }
        buttonBar.addView(button);
    }

    public void addButton(int buttonId, int textRes) {
        addButton(buttonId, getContext().getString(textRes));
    }

    public void addPositiveButton(int buttonId) {
        addButton(buttonId, android.R.string.ok);
    }

    /**
     * Two buttons with the fixed ids 144470 (positive) and 144471 (negative).
     */
    public void setButtons(int positiveTextRes, int negativeTextRes) {
        // Buttons appear in the order added, so the positive one comes before the negative one,
        // grouped at the bar's end.
        addButton(144470, positiveTextRes);
        addButton(144471, negativeTextRes);
    }

    /**
     * Shows the button in bold and gives it the focus.
     */
    public void setDefaultButton(int buttonId) {
        // A previous default keeps its bold face; if ids repeat, findViewById returns the first
        // match.
        defaultButtonId = buttonId;
        View button = buttonBar.findViewById(buttonId);
        if (button instanceof TextView) {
            ((TextView) button).setTypeface(Typeface.DEFAULT_BOLD);
            button.setFocusable(true);
            // requestFocus takes effect only on a focusable view, which is why setFocusable comes
            // first.
            button.requestFocus();
        }
    }

    public void setDialogId(int dialogId) {
        this.dialogId = dialogId;
    }

    public void setButtonListener(DialogButtonListener listener) {
        this.buttonListener = listener;
    }

    public void setActionListener(OnDialogAction listener) {
        this.actionListener = listener;
    }

    @Override
    public void onClick(View v) {
        int buttonId = v.getId();
        // Both listeners are always called, and keep is true when either answers true: false from
        // the button listener with true from the action listener keeps the dialog open.
        boolean keep = false;
        if (buttonListener != null) {
            keep = buttonListener.onButtonClick(this, buttonId, v);
        }
        if (actionListener != null) {
            keep |= actionListener.onAction(this, dialogId, buttonId, v);
        }
        if (!keep) {
            dismiss();
        }
    }

    /**
     * Transparent window frame, 90% of the screen width.
     */
    public void applyDefaultStyle() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        // Integer math: a 1080 px screen gives 972, and before Dimens.init the width is 0.
        lp.width = Dimens.screenWidth * 9 / 10;
        window.setAttributes(lp);
    }

    /**
     * @return whether back closes the dialog; by default it does not
     */
    public boolean isBackCancelable() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // With the default false, back does nothing; cancelling by touching outside is not handled
        // here.
        if (isBackCancelable()) {
            super.onBackPressed();
        }
    }
}

/*
 * Shows a full-screen translucent dialog whose root FrameLayout holds one content view. init
 * builds them once, from the constructor, onCreate or refresh. show calls refresh before
 * displaying and then notifies the StateListener, and dismiss notifies it only if the dialog was
 * actually showing.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.support.Dimens;

/**
 * Full-screen panel dialog: the content view from createContentView sits in a FrameLayout root
 * at the place createLayoutParams gives (by default along the bottom). A touch on the root
 * outside the content dismisses it unless auto-dismiss is off.
 */
public abstract class DialogBase extends Dialog {
    public Context context;
    public FrameLayout rootView;
    public View contentView;
    public boolean autoDismiss = true;
    /**
     * Zero or less means createLayoutParams keeps its own width.
     */
    public float wrapWidth;
    public StateListener stateListener;

    public interface StateListener {
        void onShow();

        void onDismiss();
    }

    public DialogBase(Context context) {
        this(context, true);
    }

    /**
     * @param buildNow false when the subclass builds the content itself later, through init (or
     *                 Dialog.create), after setting its own fields
     */
    public DialogBase(Context context, boolean buildNow) {
        // The translucent theme has no frame or title, so the root alone decides what is drawn.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The window covers the whole screen, so a touch anywhere outside the content still
            // lands on the root.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            setDimAmount(0.5f);
        }
        // A constructor that runs init here calls createContentView before the subclass's field
        // initializers have run, so any field it reads still has its default value.
        if (buildNow) {
            init();
        }
    }

    public View createContentView() {
        return null;
    }

    public FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        return lp;
    }

    /**
     * Builds the root and the content once.
     */
    public void init() {
        // Makes init idempotent; the constructor, onCreate and every refresh all call it.
        if (rootView != null) {
            return;
        }
        rootView = new FrameLayout(context);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoDismiss) {
                    dismiss();
                }
            }
        });
        contentView = createContentView();
        if (contentView != null) {
            // Touches on the content must not reach the root.
            contentView.setClickable(true);
            FrameLayout.LayoutParams lp = createLayoutParams();
            if (wrapWidth > 0) {
                // Example: a fraction of 0.8 on a screen 1080 px wide gives 864 px. wrapWidth is
                // read only here, so setWrapWidth affects nothing once init has run.
                lp.width = (int) (Dimens.screenWidth * wrapWidth);
            }
            rootView.addView(contentView, lp);
        }
        setContentView(rootView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Runs on every show, before the panel appears; subclasses bring their views up to date here.
     */
    public void refresh() {
        init();
    }

    @Override
    public void show() {
        // Runs before super.show, so the panel is up to date when it first appears.
        refresh();
        super.show();
        if (stateListener != null) {
            stateListener.onShow();
        }
    }

    @Override
    public void dismiss() {
        // Checked before super.dismiss clears the state, so onDismiss fires only for a dialog that
        // was showing, and at most once per show.
        boolean wasShowing = isShowing();
        super.dismiss();
        if (wasShowing && stateListener != null) {
            stateListener.onDismiss();
        }
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    public void setDimAmount(float amount) {
        Window window = getWindow();
        if (window != null) {
            window.setDimAmount(amount);
        }
    }

    public void setAnimationStyle(int styleRes) {
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(styleRes);
        }
    }

    /**
     * Whether a touch outside the content closes the panel; back always does.
     */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        // Keeps the framework's own outside-touch cancel in step with the root's click handling.
        setCanceledOnTouchOutside(autoDismiss);
    }

    /**
     * @param fraction content width as a fraction of the screen width
     */
    public void setWrapWidth(float fraction) {
        this.wrapWidth = fraction;
    }
}

/*
 * Shows a rating dialog whose content is an animated frame image. Tapping the image, or any button
 * other than the exit id, opens the app rating page, while the exit button posts EXIT. The
 * animation starts when the dialog is shown and stops when it is dismissed, and setAnimating lets
 * callers start or stop it directly.
 */
package app.ads;

import app.events.ActionCodes;
import app.events.MsgDispatcher;
import app.support.SystemUtils;
import app.support.ViewUtils;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.DialogButtonListener;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galreria.umeng.R;

/**
 * show rate dialog.
 *
 */
public class RateDialog extends BaseDialog {

    public AnimationDrawable rateAnimation;

    public RateDialog(Context context) {
        super(context);
        // title and icon
        setTitle(R.string.ratting_app);
        setIcon(com.galreria.funny.butterfly.R.drawable.bt_icon_rate_small);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(com.galreria.funny.butterfly.R.drawable.rate_us_frame);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtils.rateApp(getContext());
                // After sending the user to rate, the dialog closes itself.
                dismiss();
            }
        });

        // The image is centred horizontally inside the shared content parameters from BaseDialog.
        LinearLayout.LayoutParams params = BaseDialog.createContentParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        setContentView(imageView, params);
        ViewUtils.applyRoundCorners(imageView);

        setButtons(R.string.yes, R.string.exit);
        // set dialog id
        setDialogId(0x23456);
        setButtonListener(new DialogButtonListener() {
            @Override
            public boolean onButtonClick(BaseDialog dialog, int buttonId, Object buttonObj) {
                // The button with id 144471 posts EXIT. Every other button id opens the rating
                // page.
                if (buttonId == 144471) {
                    MsgDispatcher.getInstance().postForResult(ActionCodes.EXIT);
                } else {
                    SystemUtils.rateApp(getContext());
                }
                return false;
            }
        });

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // rateAnimation is assigned at the end of the constructor, before any show can
                // happen, so these listeners read a set field.
                rateAnimation.start();
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                rateAnimation.stop();
            }
        });

        // The cast requires rate_us_frame to be an animation-list drawable; any other drawable
        // type throws ClassCastException here during construction.
        rateAnimation = (AnimationDrawable) imageView.getDrawable();
    }

    public void setAnimating(boolean animating) {
        if (animating) {
            rateAnimation.start();
        } else {
            rateAnimation.stop();
        }
    }
}

/*
 * Shows the privacy policy text in a scrollable dialog with one positive button, and sets its
 * height to three quarters of the screen once it is shown.
 */
package app.privacy;

import app.base.ColorIds;
import app.base.DimenIds;
import app.base.StringIds;
import app.common.ResourceUtils;
import app.support.Dimens;
import app.ui.dialog.BaseDialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class PrivacyPolicyDialog extends BaseDialog {
    public PrivacyPolicyDialog(Context context) {
        super(context);
        // Taps outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);
        setTitle(StringIds.privacy_policy);
        ScrollView sv = new ScrollView(context);
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        addPolicyText(ll);
        // The text column spans the scroll view's width and grows with its content, so long text
        // scrolls.
        sv.addView(ll, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentBody(sv);
        applyDefaultStyle();
        addPositiveButton(144470);
    }

    public final void addPolicyText(LinearLayout parent) {
        TextView textView = new TextView(getContext());
        textView.setText(StringIds.privacy_policy_text);
        // The size is already in pixels from a dimension resource, so COMPLEX_UNIT_PX avoids
        // scaling it twice.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize(DimenIds.space_14));
        textView.setTextColor(ResourceUtils.getColor(ColorIds.black_light));
        parent.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean isBackCancelable() {
        return true;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // With no window the dialog keeps its default size.
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // Integer math, multiplied first: a 1920-pixel screen gives 1440.
        lp.height = Dimens.screenHeight * 3 / 4;
        window.setAttributes(lp);
    }
}

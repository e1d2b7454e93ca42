/*
 * Shows a centered, wrap-content panel inflated from a layout. Its close button only dismisses the
 * panel, while its confirm button notifies the UnlockListener and then dismisses. The dim amount
 * and animation style are set before init runs.
 */
package app.settings.widget;

import app.dialog.DialogBase;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.galreria.umeng.R;

public class UnlockPanelDialog extends DialogBase implements View.OnClickListener {
    public UnlockListener listener;

    public UnlockPanelDialog(Context context) {
        super(context, false);

        setDimAmount(0.8f);
        setAnimationStyle(R.style.ScaleAnim);

        init();
    }

    @Override
    public FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER;
        return params;
    }

    @Override
    public View createContentView() {
        View view = View.inflate(context, com.galreria.funny.butterfly.R.layout.unlock_panel_layout, null);
        view.findViewById(com.galreria.funny.butterfly.R.id.unlock_panel_close).setOnClickListener(this);
        view.findViewById(com.galreria.funny.butterfly.R.id.unlock_panel_confirm_bt).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Case labels must be compile-time constants, so these resource ids have to be final
            // fields in the generated R class.
            case com.galreria.funny.butterfly.R.id.unlock_panel_close:
                dismiss();
                break;
            case com.galreria.funny.butterfly.R.id.unlock_panel_confirm_bt: {
                // The listener runs before dismiss, and with no listener set, confirming only
                // closes the panel.
                if (listener != null) {
                    listener.onUnlock();
                }

                dismiss();

                break;
            }
        }
    }

    public void setUnlockListener(UnlockListener listener) {
        // Replaces any earlier listener, and null leaves confirm acting like close.
        this.listener = listener;
    }

    public interface UnlockListener {
        void onUnlock();
    }
}

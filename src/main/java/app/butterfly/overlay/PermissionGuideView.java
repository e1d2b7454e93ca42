/*
 * A dialog that explains how to grant the pop-up window permission. Both the message and the guide
 * image are chosen by the detected ROM vendor. It has a single confirm button, which is also the
 * default button.
 */
package app.butterfly.overlay;

import android.content.Context;
import android.widget.ImageView;

import app.ads.RomUtils;
import app.common.ResourceUtils;
import app.ui.dialog.BaseDialog;

import com.galreria.umeng.R;

public class PermissionGuideView extends BaseDialog {

    public PermissionGuideView(Context context) {
        super(context);
        setMessage(getPermissionTip());
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(getGuideImageRes());
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setContentBody(imageView);

        // The same id is passed to both calls, so the added button becomes the default.
        addButton(144470, R.string.yes);
        setDefaultButton(144470);
    }

    public static int getGuideImageRes() {
        // Checks run in the order MIUI, Oppo, Vivo, EMUI, so a ROM matching more than one gets the
        // first. Any other ROM gets the generic image.
        if (RomUtils.isMiuiRom()) {
            return com.galreria.funny.butterfly.R.drawable.pop_guide_xm;
        } else if (RomUtils.isOppoRom()) {
            return com.galreria.funny.butterfly.R.drawable.pop_guide_oppo;
        } else if (RomUtils.isVivoRom()) {
            return com.galreria.funny.butterfly.R.drawable.pop_guide_vivo;
        } else if (RomUtils.isEmuiRom()) {
            return com.galreria.funny.butterfly.R.drawable.pop_guide_hw;
        }
        return com.galreria.funny.butterfly.R.drawable.pop_guide_sx;
    }

    public static String getPermissionTip() {
        int id;
        // Oppo and Vivo share one tip, although they have separate images. EMUI falls through to
        // the generic tip.
        if (RomUtils.isMiuiRom()) {
            id = com.galreria.funny.butterfly.R.string.permission_pop_up_window_xm;
        } else if (RomUtils.isOppoRom() || RomUtils.isVivoRom()) {
            id = com.galreria.funny.butterfly.R.string.permission_pop_up_window_ov;
        } else {
            id = com.galreria.funny.butterfly.R.string.permission_pop_up_window;
        }
        return ResourceUtils.getString(id);
    }
}

/*
 * Groups the photo view's gesture listener interfaces; only the single-tap listener is declared
 * here.
 */
package app.lib.photo.gesture;

import android.view.View;

/**
 * Listeners of com.galreria.photo.view.PhotoView.
 */
public class PhotoGestures {

    /**
     * A single tap on the view, in view coordinates.
     */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}

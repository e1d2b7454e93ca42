/*
 * Animates a crop change over 300 ms, blending three things between a captured start state and end
 * state: the overlay's crop window rectangle, eight image bound coordinates and the nine
 * image-matrix values. Callers capture the start with setStartState, change the views, capture the
 * end with setEndState, and then start the animation. Each frame writes the blended values back to
 * both views and invalidates them. Fill-after keeps the final frame, and the animation clears
 * itself from the image view when it ends.
 */
package app.editor.crop;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.galreria.photo.crop.CropOverlayView;

public final class CropAnimation extends Animation implements Animation.AnimationListener {

    public final ImageView imageView;
    public final CropOverlayView cropOverlayView;

    /**
     * Start and end snapshots: four x,y corner pairs, the crop window rectangle and the matrix
     * values.
     */
    public final float[] startPoints = new float[8];
    public final float[] endPoints = new float[8];
    public final RectF startRect = new RectF();
    public final RectF endRect = new RectF();
    public final float[] startMatrix = new float[9];
    public final float[] endMatrix = new float[9];

    /**
     * Per-frame scratch buffers, reused so applyTransformation allocates nothing.
     */
    public final RectF rect = new RectF();
    public final float[] pts = new float[8];
    public final float[] matrix = new float[9];

    public CropAnimation(final ImageView img, final CropOverlayView cropOverlay) {
        imageView = img;
        cropOverlayView = cropOverlay;
        setDuration(300);
        setFillAfter(true);
        setInterpolator(new AccelerateDecelerateInterpolator());
        setAnimationListener(this);
    }

    /**
     * Call before changing the view and setEndState afterwards. reset() restarts timing. points
     * needs at least 8 values.
     */
    public void setStartState(final float[] points, final Matrix m) {
        reset();
        System.arraycopy(points, 0, startPoints, 0, 8);
        startRect.set(cropOverlayView.getCropWindowRect());
        m.getValues(startMatrix);
    }


    /**
     * The end crop rectangle is read from the overlay at call time, so the overlay must already
     * hold its new state.
     */
    public void setEndState(final float[] points, final Matrix m) {
        System.arraycopy(points, 0, endPoints, 0, 8);
        endRect.set(cropOverlayView.getCropWindowRect());
        m.getValues(endMatrix);
    }


    // Interpolates crop window, bounds and image matrix between start and end state
    @Override
    public void applyTransformation(final float interpolatedTime, final Transformation t) {
        // Linear blend start + (end - start) * t, with t already eased by the interpolator; a left
        // edge moving from 100 to 200 at t = 0.25 gives 125.
        rect.left = startRect.left + ((endRect.left - startRect.left) * interpolatedTime);
        rect.top = startRect.top + ((endRect.top - startRect.top) * interpolatedTime);
        rect.right = startRect.right + ((endRect.right - startRect.right) * interpolatedTime);
        rect.bottom = startRect.bottom + ((endRect.bottom - startRect.bottom) * interpolatedTime);
        cropOverlayView.setCropWindowRect(rect);

        for (int i = 0; i < pts.length; i ++) {
            pts[i] = startPoints[i]
                    + ((endPoints[i] - startPoints[i]) * interpolatedTime);
        }
        cropOverlayView.setBounds(pts, imageView.getWidth(), imageView.getHeight());

        for (int i = 0; i < matrix.length; i ++) {
            matrix[i] = startMatrix[i]
                    + ((endMatrix[i] - startMatrix[i]) * interpolatedTime);
        }
        // The view's own matrix object is overwritten and set back so the view applies the new
        // values.
        final Matrix m = imageView.getImageMatrix();
        m.setValues(matrix);
        imageView.setImageMatrix(m);

        imageView.invalidate();
        cropOverlayView.invalidate();
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        imageView.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }
}

/*
 * Runs a crop off the main thread. doInBackground crops, rotates and flips the source through
 * CropUtils.decodeSampled, then scales the result with resizeBitmap. It wraps either the bitmap
 * and its sample size, or the thrown exception, in a TaskResult. onPostExecute hands that result
 * to the CropImageView only if the task was not cancelled and the weakly held view still exists;
 * otherwise it recycles the bitmap.
 */
package app.editor.crop;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.galreria.photo.crop.CropImageView;

import java.lang.ref.WeakReference;

public final class CropTask extends AsyncTask<Void, Void, CropTask.TaskResult> {

    public final WeakReference<CropImageView> viewRef;
    public final Bitmap source;
    public final float[] points;
    public final int rotation;
    public final boolean fixAspectRatio;
    public final int aspectRatioX;
    public final int aspectRatioY;
    public final boolean flipHorizontally;
    public final boolean flipVertically;
    public final CropImageView.ResizeMode resizeMode;
    public final int maxWidth;
    public final int maxHeight;

    public CropTask(final CropImageView view, final Bitmap bitmap, final float[] points, final int rotation,
             final boolean fixAspectRatio, final int aspectRatioX, final int aspectRatioY, final int maxWidth,
             final int maxHeight, final boolean flipHorizontally, final boolean flipVertically, CropImageView.ResizeMode options) {
        viewRef = new WeakReference<>(view);
        source = bitmap;
        this.points = points;
        this.rotation = rotation;
        this.fixAspectRatio = fixAspectRatio;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.flipHorizontally = flipHorizontally;
        this.flipVertically = flipVertically;
        resizeMode = options;
    }

    @Override
    public TaskResult doInBackground(final Void... params) {
        try {
            // A task cancelled before it starts returns null, and onPostExecute ignores null.
            if (isCancelled()) {
                return null;
            }
            if (source != null) {
                final CropUtils.CropResult cr = CropUtils.decodeSampled(source, points, rotation, fixAspectRatio, aspectRatioX,
                        aspectRatioY, flipHorizontally, flipVertically);
                Bitmap finalBitmap = CropUtils.resizeBitmap(cr.bitmap, maxWidth, maxHeight, resizeMode);
                return new TaskResult(finalBitmap, cr.sampleSize);
            }
            // No source bitmap yields an empty result with sample size 1, not an error.
            return new TaskResult(null, 1);
        } catch (Exception e) {
            // Exceptions become an error result; an OutOfMemoryError rethrown by decodeSampled is
            // an Error and is not caught here.
            return new TaskResult(e);
        }
    }

    @Override
    public void onPostExecute(final TaskResult result) {
        if (result != null) {
            boolean isComplete = false;
            // Delivery needs both an uncancelled task and a view that has not been collected.
            if (!isCancelled()) {
                CropImageView view = viewRef.get();
                if (view != null) {
                    isComplete = true;
                    view.onCropResult(result);
                }
            }
            // Nobody took the result, so free its bitmap
            if (!isComplete && result.bitmap != null) {
                result.bitmap.recycle();
            }
        }
    }

    /**
     * Holds either a bitmap with the sample divisor used, or an error with a null bitmap and
     * sample size 1.
     */
    public static final class TaskResult {

        public final Bitmap bitmap;
        public final int sampleSize;
        public final Exception error;

        public TaskResult(final Bitmap bitmap, final int sampleSize) {
            this.bitmap = bitmap;
            this.error = null;
            this.sampleSize = sampleSize;
        }

        public TaskResult(final Exception error) {
            this.bitmap = null;
            this.error = error;
            this.sampleSize = 1;
        }
    }
}

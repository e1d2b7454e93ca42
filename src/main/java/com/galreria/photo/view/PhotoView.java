/*
 * Draws its drawable through baseMatrix followed by userMatrix. resetMatrix builds the base from
 * the chosen scale type and the view and drawable sizes, and gestures change only userMatrix.
 * Every change goes through applyMatrix, which first shifts userMatrix so the mapped image leaves
 * no gap at an edge it overhangs and is centred on any axis it does not fill. Pinches clamp the
 * user scale, and drags, flings and taps come from TouchGestureDetector, an OverScroller and a
 * GestureDetector. A new bitmap, size or scale type starts the user transform over.
 */
package com.galreria.photo.view;

import app.gesture.TouchGestureDetector;
import app.lib.photo.gesture.PhotoGestures;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.OverScroller;

/**
 * An ImageView that the user pans, pinches and flings. The requested scale type gives the base
 * matrix (CENTER_CROP: the image covers the view); the user's zoom and pan apply on top of it.
 * With the min-scale limit the image is never made smaller than the base, and it is kept covering
 * the view, so no empty border shows.
 */
public class PhotoView extends ImageView implements TouchGestureDetector.OnGestureListener {
    /**
     * Bounds on the user scale, which is relative to the base matrix, not to the bitmap.
     */
    public static final float MIN_SCALE = 0.5f;
    public static final float MAX_SCALE = 4f;

    /**
     * Kept apart from ImageView's own scale type, which stays MATRIX. Only CENTER_CROP is treated
     * specially, and any other type fits the image inside the view, centred.
     */
    public ScaleType baseScaleType = ScaleType.FIT_CENTER;
    public boolean limitMinScale = false;
    public final Matrix baseMatrix = new Matrix();
    public final Matrix userMatrix = new Matrix();
    public final Matrix drawMatrix = new Matrix();
    public final RectF displayRect = new RectF();
    /**
     * Scratch array for Matrix.getValues, reused on every scale event.
     */
    public final float[] values = new float[9];
    public final TouchGestureDetector gestures;
    public final GestureDetector tapDetector;
    public final OverScroller scroller;
    public PhotoGestures.OnViewTapListener tapListener;

    public PhotoView(Context context) {
        super(context);
        // Calling super skips the override below, so ImageView itself always draws through the
        // image matrix.
        super.setScaleType(ScaleType.MATRIX);
        gestures = TouchGestureDetector.create(context, this);
        scroller = new OverScroller(context);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling, so the finger takes over at once.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    public void setLimitMinScale(boolean limit) {
        limitMinScale = limit;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // the view always draws through its own matrix
        baseScaleType = scaleType;
        resetMatrix();
    }

    public void setOnViewTapListener(PhotoGestures.OnViewTapListener listener) {
        tapListener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    /**
     * Base matrix for the scale type; the user's zoom and pan start over.
     */
    public final void resetMatrix() {
        Drawable d = getDrawable();
        int vw = getWidth();
        int vh = getHeight();
        // There is nothing to fit until both the drawable and the laid-out view have sizes.
        // onSizeChanged calls this again after layout.
        if (d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        baseMatrix.reset();
        if (baseScaleType == ScaleType.CENTER_CROP) {
            // Example: a 1000x500 view and a 500x500 image give max(2, 1) = 2. The image becomes
            // 1000x1000 and moves up by 250, cropping top and bottom equally.
            float scale = Math.max(vw / dw, vh / dh);
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
        } else {
            // Scales the whole image to fit inside the view, keeping its aspect ratio and centring
            // it.
            baseMatrix.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        userMatrix.reset();
        applyMatrix();
    }

    public final float getUserScale() {
        userMatrix.getValues(values);
        // Reads only the x scale. onScale always scales both axes alike, and translations do not
        // change scale, so x stands for both.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Keeps the image over the view: a side larger than the view may not leave a gap at its edges,
     * a smaller side is centred.
     */
    public final void checkBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // The same product as in applyMatrix, computed here so the shift is measured against the
        // current transform.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(displayRect);
        userMatrix.postTranslate(offset(displayRect.left, displayRect.right, getWidth()),
                offset(displayRect.top, displayRect.bottom, getHeight()));
    }

    /**
     * Shift along one axis for an image spanning start to end in a view of the given size.
     * Example: 100..400 in 1000 fits, giving (1000 - 300) / 2 - 100 = 250, which centres it.
     * 50..1500 gives -50, closing the gap at the start. -800..700 gives 300, closing the gap at
     * the end. -200..1200 gives 0.
     */
    public static float offset(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    public final void applyMatrix() {
        // Bounds are corrected before the product is built, so the matrix handed to the view never
        // shows a gap.
        checkBounds();
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            // Without an image the view acts as a plain ImageView and the detectors are skipped.
            return super.onTouchEvent(event);
        }
        tapDetector.onTouchEvent(event);
        gestures.onTouchEvent(event);
        // Both detectors see every event. Returning true keeps the rest of the touch stream coming
        // to this view.
        return true;
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getUserScale();
        float min = limitMinScale ? 1f : MIN_SCALE;
        // Example: scale 3.5 and factor 1.5 give 5.25, clamped to 4, so postScale uses 4 / 3.5,
        // about 1.14, around the focus point.
        float target = Math.max(min, Math.min(MAX_SCALE, scale * scaleFactor));
        userMatrix.postScale(target / scale, target / scale, focusX, focusY);
        applyMatrix();
    }

    @Override
    public void onMove(float dx, float dy) {
        // Moves are ignored while the detector reports a gesture in progress, so a pinch does not
        // also pan.
        if (gestures.isInProgress()) {
            return;
        }
        userMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // the detector passes the velocity negated: the image moves against it
        scroller.fling(0, 0, (int) -velocityX, (int) -velocityY,
                -getWidth(), getWidth(), -getHeight(), getHeight());
        // The scroller starts at 0,0, limited to one view size each way, and reports positions
        // from that start. Each frame therefore applies only the change since the last frame,
        // tracked in lastX and lastY. The loop ends when the scroller finishes, or when onDown
        // force-finishes it.
        postOnAnimation(new Runnable() {
            int lastX = 0;
            int lastY = 0;

            @Override
            public void run() {
                if (!scroller.computeScrollOffset()) {
                    return;
                }
                int x = scroller.getCurrX();
                int y = scroller.getCurrY();
                userMatrix.postTranslate(x - lastX, y - lastY);
                applyMatrix();
                lastX = x;
                lastY = y;
                postOnAnimation(this);
            }
        });
    }
}

/*
 * Checks PhotoView's image matrix after layout, scaling and panning by mapping the bitmap's 100 x
 * 100 bounds into view coordinates.
 */
package com.galreria.photo.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * PhotoView's cover limit: with setLimitMinScale the photo never shrinks below the centre-crop
 * size and no pan uncovers the view.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {

    @Test
    public void zoomAndPanKeepThePhotoCoveringTheView() {
        PhotoView view = new PhotoView(RuntimeEnvironment.getApplication());
        view.setLimitMinScale(true);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565));
        // Centre-crop of 100 x 100 into 100 x 200 scales by max(100/100, 200/100) = 2, giving 200
        // x 200 centred across: left = (100 - 200) / 2 = -50.
        view.layout(0, 0, 100, 200);
        RectF shown = shown(view);
        assertEquals(new RectF(-50, 0, 150, 200), shown);

        // Halving would give 100 x 100, smaller than the view, so the limit keeps the cover size.
        view.onScale(0.5f, 50, 100);
        assertEquals(new RectF(-50, 0, 150, 200), shown(view));
        view.onScale(2f, 50, 100);
        // Doubling the 200 high cover gives 400.
        assertEquals(400, shown(view).height(), 0.01);

        // A pan far right and up is clamped so the left edge stops at 0 and the bottom at the
        // view's 200.
        view.onMove(1000, -1000);
        shown = shown(view);
        assertEquals(0, shown.left, 0.01);
        assertEquals(200, shown.bottom, 0.01);
    }

    @Test
    public void withoutTheLimitASmallerPhotoIsCentred() {
        PhotoView view = new PhotoView(RuntimeEnvironment.getApplication());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565));
        view.layout(0, 0, 100, 200);
        // Half of 200 x 200 is 100 x 100, centred in the 100 x 200 view at top (200 - 100) / 2 =
        // 50 although the scale is about the corner.
        view.onScale(0.5f, 0, 0);
        assertEquals(new RectF(0, 50, 100, 150), shown(view));
    }

    static RectF shown(PhotoView view) {
        // The bitmap's bounds mapped through the image matrix give where the photo lands in the
        // view.
        RectF rect = new RectF(0, 0, 100, 100);
        view.getImageMatrix().mapRect(rect);
        return rect;
    }
}

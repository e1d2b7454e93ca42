/*
 * Crops, rotates, flips and resizes bitmaps from a crop given as four corner points, stored as x,y
 * pairs in an eight-value array. decodeSampled calls cropAndRotate at shrinking scales until the
 * work fits in memory. cropAndRotate cuts the points' bounding box, rotates and flips it with one
 * matrix, and hands angles that are not multiples of 90 to rotateCrop for trimming. resizeBitmap
 * then fits the output to a requested size.
 */
package app.editor.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.galreria.photo.crop.CropImageView;

public final class CropUtils {

    public static final Rect tmpRect = new Rect();
    public static final RectF tmpRectF = new RectF();
    public static final RectF tmpRectF2 = new RectF();
    public static final float[] tmpCorners = new float[6];
    public static final float[] tmpCorners2 = new float[6];

    /**
     * Multiples of 90 return src untouched. Otherwise the point within one pixel of edgeX is
     * found, and sine and cosine of the angle give the upright rectangle inside the rotated
     * bitmap.
     */
    public static Bitmap rotateCrop(Bitmap src, float[] boundsPoints, Rect dstRect, int degrees, boolean isCropRequired,
                             int aspectX, int aspectY) {
        if (degrees % 90 != 0) {
            final double radians = Math.toRadians(degrees);
            final int edgeX;
            // From 90 through 180 degrees, or at 270 and above, the right edge of dstRect is
            // matched; other angles match the left edge.
            if (degrees >= 90
                    && (degrees <= 180 || degrees >= 270)) {
                edgeX = dstRect.right;
            } else {
                edgeX = dstRect.left;
            }
            // These stay zero when no bounds point lies near edgeX.
            int left = 0, top = 0, width = 0, height = 0;
            for (int i = 0; i < boundsPoints.length; i = i + 2) {
                if (boundsPoints[i] >= edgeX - 1
                        && boundsPoints[i] <= edgeX + 1) {
                    // Example at 30° with bottom - y = 100 and y - top = 200: left = 50, top = 173,
                    // width = 400, height = 115. Each value is truncated to int.
                    left = (int) Math.abs(Math.sin(radians)
                            * (dstRect.bottom - boundsPoints[i + 1]));
                    top = (int) Math.abs(Math.cos(radians)
                            * (boundsPoints[i + 1] - dstRect.top));
                    width = (int) Math.abs((boundsPoints[i + 1] - dstRect.top)
                            / Math.sin(radians));
                    height = (int) Math.abs((dstRect.bottom - boundsPoints[i + 1])
                            / Math.cos(radians));
                    break;
                }
            }
            dstRect.set(left, top, left + width, top + height);
            if (isCropRequired) {
                fixAspectRatio(dstRect, aspectX, aspectY);
            }
            Bitmap result = Bitmap.createBitmap(src, dstRect.left, dstRect.top,
                    dstRect.width(), dstRect.height());
            // createBitmap can return src itself, so src is recycled only when a distinct bitmap
            // was made.
            if (src != result) {
                src.recycle();
            }
            src = result;
        }
        return src;
    }


    // Retries with a halved scale on out-of-memory, up to 1/8
    public static CropResult decodeSampled(final Bitmap source, final float[] points, final int rotation,
                                    final boolean fixAspectRatio, final int aspectRatioX, final int aspectRatioY,
                                    final boolean flipHorizontally, final boolean flipVertically) {
        // Scales tried are 1, 1/2, 1/4 and 1/8; a failure at 8 doubles the divisor to 16, which
        // exceeds the limit, so the error is rethrown.
        int sampleMulti = 1;
        while (true) {
            try {
                final float scale = 1f / (float) sampleMulti;
                Bitmap bitmap = cropAndRotate(source, points, rotation, fixAspectRatio, aspectRatioX,
                        aspectRatioY, scale, flipHorizontally, flipVertically);
                return new CropResult(bitmap, sampleMulti);
            } catch (OutOfMemoryError error) {
                sampleMulti *= 2;
                if (sampleMulti > 8) {
                    throw error;
                }
            }
        }
    }


    public static Bitmap cropAndRotate(final Bitmap bitmap, final float[] points, final int rotation,
                                        final boolean fixAspectRatio, final int aspectRatioX, final int aspectRatioY,
                                        final float forceScale, boolean flipHorizontal, boolean flipVertical) {
        // The crop region is the points' bounding box clamped to the bitmap, so only that region
        // is transformed.
        final Rect rect = getBoundingRect(points, bitmap.getWidth(), bitmap.getHeight(), fixAspectRatio,
                    aspectRatioX, aspectRatioY);
        Matrix matrix = new Matrix();
        // Rotation is about the full bitmap's centre; the scale is applied after it, and negative
        // factors produce the flips.
        matrix.setRotate(rotation, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
        float scaleX = forceScale;
        float scaleY = forceScale;
        if (flipHorizontal) {
            scaleX = -scaleX;
        }
        if (flipVertical) {
            scaleY = -scaleY;
        }
        matrix.postScale(scaleX, scaleY);
        // With filtering on, the crop, rotation, scale and flip happen in a single pass.
        Bitmap result = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height(), matrix, true);
        // createBitmap may hand back the input itself; copying gives callers a bitmap separate
        // from the input.
        if (result == bitmap) {
            result = bitmap.copy(bitmap.getConfig(), false);
        }
        // Other angles leave a rotated image with empty corners, which rotateCrop trims using the
        // original points and rect.
        if (rotation % 90 != 0) {
            result = CropUtils.rotateCrop(result, points, rect, rotation, fixAspectRatio, aspectRatioX,
                    aspectRatioY);
        }
        return result;
    }

    /**
     * Only square ratios are enforced: when X equals Y, the longer side is cut to the shorter from
     * the bottom or right, so 300x200 becomes 200x200 with left and top fixed. Any other ratio
     * leaves the rect unchanged.
     */
    public static void fixAspectRatio(final Rect boundsRect, final int aspectRatioX, final int aspectRatioY) {
        if (aspectRatioX == aspectRatioY && boundsRect.width() != boundsRect.height()) {
            if (boundsRect.height() > boundsRect.width()) {
                boundsRect.bottom -= (boundsRect.height() - boundsRect.width());
            } else {
                boundsRect.right -= (boundsRect.width() - boundsRect.height());
            }
        }
    }

    /**
     * The point helpers read x at even indices and y at odd indices of the eight-value corner
     * array.
     */
    public static float getMaxY(final float[] points) {
        return Math.max(Math.max(Math.max(points[1], points[3]), points[5]), points[7]);
    }

    public static float getCenterX(final float[] points) {
        return (getMaxX(points) + getMinX(points)) / 2f;
    }

    public static float getCenterY(final float[] points) {
        return (getMaxY(points) + getMinY(points)) / 2f;
    }

    public static Rect getBoundingRect(final float[] points, final int imageWidth, final int imageHeight,
                                        final boolean fixAspectRatio, final int aspectRatioX, final int aspectRatioY) {
        // Clamped to the image, then rounded; points spanning x from -3.6 to 99.4 on a 90-wide
        // image give left 0 and right 90.
        final int left = Math.round(Math.max(0, getMinX(points)));
        final int top = Math.round(Math.max(0, getMinY(points)));
        final int right = Math.round(Math.min(imageWidth, getMaxX(points)));
        final int bottom = Math.round(Math.min(imageHeight, getMaxY(points)));
        final Rect rect = new Rect(left, top, right, bottom);
        if (fixAspectRatio) {
            fixAspectRatio(rect, aspectRatioX, aspectRatioY);
        }
        return rect;
    }

    public static float getHeight(final float[] points) {
        return getMaxY(points) - getMinY(points);
    }

    public static float getMinX(final float[] points) {
        return Math.min(Math.min(Math.min(points[0], points[2]), points[4]), points[6]);
    }

    public static float getMaxX(final float[] points) {
        return Math.max(Math.max(Math.max(points[0], points[2]), points[4]), points[6]);
    }

    public static float getMinY(final float[] points) {
        return Math.min(Math.min(Math.min(points[1], points[3]), points[5]), points[7]);
    }

    public static float getWidth(final float[] points) {
        return getMaxX(points) - getMinX(points);
    }

    /**
     * Sizes of zero or below, or any other mode, return the bitmap unchanged. EXACT stretches to
     * reqWidth x reqHeight. INSIDE only shrinks and FIT may also enlarge, both keeping the aspect
     * ratio.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int reqWidth, int reqHeight,
                                       CropImageView.ResizeMode mode) {
        try {
            if (reqWidth > 0 && reqHeight > 0
                    && (mode == CropImageView.ResizeMode.RESIZE_FIT
                    || mode == CropImageView.ResizeMode.RESIZE_INSIDE || mode == CropImageView.ResizeMode.RESIZE_EXACT)) {
                final Bitmap resized;
                if (mode == CropImageView.ResizeMode.RESIZE_EXACT) {
                    resized = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, false);
                } else {
                    final int height = bitmap.getHeight();
                    final int width = bitmap.getWidth();
                    // The larger ratio keeps both sides within the limits; 2000x1000 into 500x500
                    // gives scale 4 and a 500x250 result.
                    final float scale = Math.max((float) width / (float) reqWidth, (float) height / (float) reqHeight);
                    if (scale > 1 || mode == CropImageView.ResizeMode.RESIZE_FIT) {
                        resized = Bitmap.createScaledBitmap(bitmap, (int) ((float) width / scale),
                                (int) ((float) height / scale), false);
                    } else {
                        // For INSIDE with a bitmap already small enough, resized stays null and
                        // the input is returned.
                        resized = null;
                    }
                }
                if (resized != null) {
                    // The input is recycled only when a new bitmap replaced it.
                    if (resized != bitmap) {
                        bitmap.recycle();
                    }
                    return resized;
                }
            }
        } catch (final Exception ignored) {
        }
        // Reached as well when scaling throws, so any exception yields the original bitmap.
        return bitmap;
    }

    /**
     * Cropped bitmap plus the divisor decodeSampled used, where 1 means full scale.
     */
    public static final class CropResult {

        public final Bitmap bitmap;

        public final int sampleSize;

        public CropResult(final Bitmap bitmap, final int sampleSize) {
            this.bitmap = bitmap;
            this.sampleSize = sampleSize;
        }
    }
}

/*
 * Uploads bitmaps as linear-filtered, edge-clamped GL ES 1.0 textures, with ids taken from a
 * static counter instead of glGenTextures. loadTexture first uploads the bitmap as it is.
 * loadScaledTexture is used instead when GL reports an error, the extension string names no
 * non-power-of-two support, and a side is not a power of two. It draws the bitmap stretched onto
 * the nearest power-of-two canvas and uploads that copy. Both return the texture id, or -1 on
 * failure.
 */
package app.gl;

import app.support.SystemUtils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

public class TextureLoader {

    /**
     * Last id handed out; the first call returns 2.
     */
    public static int textureIdCounter = 1;

    public static int nextTextureId() {
        int id = textureIdCounter + 1;
        textureIdCounter = id;
        // Reaching Integer.MAX_VALUE still returns that id, but resets the counter so the next id
        // is 2 again.
        if (id == Integer.MAX_VALUE) {
            textureIdCounter = 1;
        }
        return id;
    }

    public static boolean isPowerOfTwo(int value) {
        // In two's complement, -v & v keeps only the lowest set bit, which equals v only when one
        // bit is set; 0 also passes.
        return ((-value) & value) == value;
    }

    public static int nearestPowerOfTwo(int value) {
        // Doubles up to the first power of two at or above value, then takes it or the one below,
        // with ties going up: 300 gives 256, 400 gives 512, 384 gives 512.
        int upper = 1;
        while (upper < value) {
            upper <<= 1;
        }
        int nearest = upper >> 1;
        if (Math.abs(upper - value) <= Math.abs(value - nearest)) {
            nearest = upper;
        }
        return nearest;
    }

    public static int loadTexture(GL10 gl10, Bitmap bitmap) {
        int result = -1;
        if (bitmap == null) {
            return -1;
        }
        // The id is bound without glGenTextures, so only this counter keeps ids apart.
        int textureId = nextTextureId();
        gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        try {
            // result becomes the id only if the upload throws nothing.
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            result = textureId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without NPOT support, retry with a power-of-two sized copy
        if (gl10.glGetError() != GL10.GL_NO_ERROR) {
            // glGetError returns any pending error flag, not only one raised by this upload.
            String extensions = gl10.glGetString(GL10.GL_EXTENSIONS);
            boolean contains = extensions.contains("npot");
            boolean supportsNpot = extensions.contains("non_power_of_two") | contains;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (!supportsNpot && !(isPowerOfTwo(width) && isPowerOfTwo(height))) {
                // The fallback's id, or -1, replaces the first result.
                result = loadScaledTexture(gl10, bitmap);
            }
        }
        gl10.glFlush();
        return result;
    }

    public static int loadScaledTexture(GL10 gl10, Bitmap bitmap) {
        int result = -1;
        if (bitmap == null) {
            return -1;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int potWidth = nearestPowerOfTwo(width);
        int potHeight = nearestPowerOfTwo(height);
        // A bitmap whose config is null is redrawn as ARGB_8888.
        Bitmap.Config config = bitmap.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        Bitmap scaled = Bitmap.createBitmap(potWidth, potHeight, config);
        // If no blank bitmap was made, a filtered scaled copy is tried instead.
        if (scaled == null) {
            try {
                scaled = Bitmap.createScaledBitmap(bitmap, potWidth, potHeight, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Canvas canvas = new Canvas(scaled);
            // Source is the whole bitmap and destination the whole power-of-two canvas, so the
            // image is stretched; 300x200 becomes 256x256.
            canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), new Rect(0, 0, potWidth, potHeight), null);
            // Points the canvas at SystemUtils.placeholderBitmap, so it no longer holds the scaled
            // copy once that is uploaded and recycled.
            canvas.setBitmap(SystemUtils.placeholderBitmap);
        }
        if (scaled == null) {
            return -1;
        }
        int textureId = nextTextureId();
        gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        try {
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, scaled, 0);
            result = textureId;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // The scaled copy belongs to this method and is freed after upload; the caller's bitmap is
        // left alone.
        if (!scaled.isRecycled()) {
            scaled.recycle();
        }
        return result;
    }
}

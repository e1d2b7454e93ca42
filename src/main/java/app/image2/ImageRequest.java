/*
 * Holds a mutable, chainable description of one image load, which ImageLoader.buildRequest reads
 * field by field. Each setter returns this, so a request can be built in one expression. Width and
 * height are only set together. The optional 720-pixel cap is applied again whenever the size or
 * the cap flag changes, so it takes effect whichever of setSize and setLimitSize is called last.
 */
package app.image2;

import android.graphics.drawable.Drawable;

public class ImageRequest<T> {

    public Class<T> resourceClass;
    public Object model;
    public boolean animated = false;
    public int width;
    public int height;
    public boolean highPriority = false;
    public ImageScaleType scaleType = ImageScaleType.CLOSE_TO;
    public boolean limitSize = false;

    /**
     * 0 means no resource placeholder. buildRequest also uses it as the error image when no
     * drawable is set.
     */
    public int placeholderResId;
    public Drawable placeholder;
    public boolean rounded = false;
    // on a failed load the placeholder stays as the error image
    public boolean useDefaultOnError = false;

    public ImageRequest(Class<T> resourceClass) {
        this.resourceClass = resourceClass;
    }

    public ImageRequest<T> setHighPriority(boolean high) {
        this.highPriority = high;
        return this;
    }

    public ImageRequest<T> setScaleType(ImageScaleType type) {
        this.scaleType = type;
        return this;
    }

    /**
     * When the cap is on and both sides are positive, the longer side is capped at 720 and the
     * aspect ratio is kept. Example: 1080x1920 has ratio 1.78 and becomes 720x1280. 1920x1080 has
     * ratio 0.5625 and becomes 1280x720. Turning the cap off later does not restore the old size.
     */
    public ImageRequest<T> setLimitSize(boolean hasMax) {
        this.limitSize = hasMax;
        if (limitSize && width > 0 && height > 0) {
            float ratio = height * 1.0f / width;
            int limit = 720;
            if (ratio >= 1f) {
                if (width > limit) {
                    height = (int)(limit * ratio);
                    width = limit;
                }
            } else if (height > limit) {
                width = (int) (limit / ratio);
                height = limit;
            }
        }
        return this;
    }

    public ImageRequest<T> setModel(Object model) {
        this.model = model;
        return this;
    }

    public ImageRequest<T> setAnimated(boolean animated) {
        this.animated = animated;
        return this;
    }

    public ImageRequest<T> setSize(int width, int height) {
        this.width = width;
        this.height = height;
        setLimitSize(limitSize);
        return this;
    }

    public ImageRequest<T> setPlaceholderResId(int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    public ImageRequest<T> setPlaceholder(Drawable placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public ImageRequest<T> setRounded(boolean rounded) {
        this.rounded = rounded;
        return this;
    }

    public ImageRequest<T> setUseDefaultOnError(boolean useDefaultOnError) {
        this.useDefaultOnError = useDefaultOnError;
        return this;
    }
}

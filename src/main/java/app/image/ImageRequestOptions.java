/*
 * Narrows the return types of Glide's RequestOptions so chained option calls keep the
 * ImageRequestOptions type. Each override calls the superclass method of the same name and casts
 * what it returns, except L, which calls the superclass, discards its result and returns this.
 * ImageRequestManager.setRequestOptions creates an instance and merges foreign options into it
 * through apply before storing it as the manager's defaults. No fields are added, so every setting
 * lives in the superclass state.
 */
package app.image;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 修复Glide的requestOptions的返回类型不兼容的问题
 */
@SuppressWarnings("unchecked")
public final class ImageRequestOptions extends RequestOptions implements Cloneable {
    @CheckResult
    @NonNull
    @Override
    public ImageRequestOptions U(@DrawableRes int resourceId) {
        // The @DrawableRes annotation marks resourceId as a drawable resource id. V below takes a
        // Drawable instance instead, and both are forwarded unchanged.
        return (ImageRequestOptions)super.U(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestOptions V(@Nullable Drawable drawable) {
        return (ImageRequestOptions)super.V(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestOptions priority(@NonNull Priority priority) {
        return (ImageRequestOptions)super.priority(priority);
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> ImageRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        return (ImageRequestOptions)super.set(option, value);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestOptions signature(@NonNull Key signature) {
        return (ImageRequestOptions)super.signature(signature);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // FloatRange restricts the multiplier to 0.0 through 1.0 for lint, and the value reaches
        // the superclass without a runtime check.
        return (ImageRequestOptions)super.sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestOptions d0(boolean skipMemoryCache) {
        return (ImageRequestOptions)super.d0(skipMemoryCache);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestOptions e0(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestOptions)super.e0(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestOptions i0(boolean isLenient) {
        return (ImageRequestOptions)super.i0(isLenient);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestOptions apply(@NonNull BaseRequestOptions<?> options) {
        // This is the path ImageRequestManager.setRequestOptions uses to copy a plain
        // RequestOptions into this type. The cast assumes the superclass returns this object or a
        // copy of it.
        return (ImageRequestOptions)super.apply(options);
    }

    @NonNull
    @Override
    public ImageRequestOptions b() {
        // Unlike most overrides here, b and L carry no @CheckResult, so lint does not flag a
        // caller that ignores their result.
        return (ImageRequestOptions)super.b();
    }

    @CheckResult
    @Override
    public ImageRequestOptions clone() {
        return (ImageRequestOptions)super.clone();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestOptions decode(@NonNull Class<?> resourceClass) {
        return (ImageRequestOptions)super.decode(resourceClass);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestOptions f() {
        return (ImageRequestOptions)super.f();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (ImageRequestOptions)super.diskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (ImageRequestOptions)super.downsample(downsampleStrategy);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestOptions format(@NonNull DecodeFormat format) {
        return (ImageRequestOptions)super.format(format);
    }

    @NonNull
    @Override
    public ImageRequestOptions L() {
        // The superclass result is dropped and this is returned instead, so the call always yields
        // this very instance, even if the superclass would have handed back another object.
        super.L();
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestOptions M() {
        return (ImageRequestOptions)super.M();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestOptions N() {
        return (ImageRequestOptions)super.N();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestOptions O() {
        return (ImageRequestOptions)super.O();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestOptions override(int width, int height) {
        // Width and height are passed on as given, with no check made here.
        return (ImageRequestOptions)super.override(width, height);
    }
}

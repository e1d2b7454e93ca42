/*
 * Subclasses Glide's RequestBuilder so that the overridden option and load calls return
 * ImageRequestBuilder rather than the base type, which keeps a chain of calls on this class from
 * start to finish. Each override hands its arguments unchanged to the superclass method of the
 * same name and casts what comes back, and the class holds no state of its own.
 * ImageRequestManager.as creates instances, passing the Glide instance, itself as the owning
 * manager, the transcode class and a context. The class-wide unchecked suppression covers every
 * one of these downcasts.
 */
package app.image;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import java.io.File;

@SuppressWarnings("unchecked")
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * All four arguments go straight to RequestBuilder. transcodeClass fixes the TranscodeType the
     * finished load produces, so ImageRequestManager.as(Bitmap.class) yields an
     * ImageRequestBuilder<Bitmap>.
     */
    public ImageRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> j0(@Nullable RequestListener<TranscodeType> requestListener) {
        // Every cast in this class assumes the superclass returns this builder or a copy of it. If
        // it ever returned a plain RequestBuilder, the caller would get a ClassCastException at
        // run time rather than a compile error.
        return (ImageRequestBuilder<TranscodeType>)super.j0(requestListener);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
        // Only the return type is narrowed, so apply(options).load(uri) still resolves to the load
        // overloads below that return ImageRequestBuilder instead of the base type.
        return (ImageRequestBuilder<TranscodeType>)super.apply(requestOptions);
    }

    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        // @CheckResult here and on the other overrides makes lint flag a caller that drops the
        // returned builder.
        return (ImageRequestBuilder<TranscodeType>)super.clone();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        // resourceClass names the type to decode before it is transcoded to TranscodeType, and it
        // is forwarded unchanged.
        return (ImageRequestBuilder<TranscodeType>)super.decode(resourceClass);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> f() {
        return (ImageRequestBuilder<TranscodeType>)super.f();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (ImageRequestBuilder<TranscodeType>)super.diskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (ImageRequestBuilder<TranscodeType>)super.downsample(downsampleStrategy);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> format(@NonNull DecodeFormat format) {
        return (ImageRequestBuilder<TranscodeType>)super.format(format);
    }

    /**
     * Each load overload returns the superclass result (a clone when auto-clone is on), cast.
     */
    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> load(@Nullable Uri resourceUri) {
        return (ImageRequestBuilder<TranscodeType>)super.load(resourceUri);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> load(@Nullable File file) {
        return (ImageRequestBuilder<TranscodeType>)super.load(file);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer model) {
        // The annotations accept either a drawable or a raw resource id, and null is allowed. The
        // value is forwarded as an Integer.
        return (ImageRequestBuilder<TranscodeType>)super.load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> load(@Nullable Object model) {
        // Java picks the typed overloads above when the argument's static type matches, so only
        // other model types, or values typed as Object, land here.
        return (ImageRequestBuilder<TranscodeType>)super.load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (ImageRequestBuilder<TranscodeType>)super.load(string);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> M() {
        return (ImageRequestBuilder<TranscodeType>)super.M();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> N() {
        return (ImageRequestBuilder<TranscodeType>)super.N();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> O() {
        return (ImageRequestBuilder<TranscodeType>)super.O();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> override(int width, int height) {
        // Width and height go to the superclass untouched, with no range check at this level.
        return (ImageRequestBuilder<TranscodeType>)super.override(width, height);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> U(@DrawableRes int resourceId) {
        return (ImageRequestBuilder<TranscodeType>)super.U(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> V(@Nullable Drawable drawable) {
        return (ImageRequestBuilder<TranscodeType>)super.V(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        return (ImageRequestBuilder<TranscodeType>)super.priority(priority);
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> ImageRequestBuilder<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
        // Y ties the option to its value type, so a mismatched option and value fail to compile
        // before anything is forwarded.
        return (ImageRequestBuilder<TranscodeType>)super.set(option, value);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> signature(@NonNull Key signature) {
        return (ImageRequestBuilder<TranscodeType>)super.signature(signature);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // The FloatRange annotation limits the multiplier to 0.0 through 1.0 for lint only, and
        // this override adds no runtime check.
        return (ImageRequestBuilder<TranscodeType>)super.sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> d0(boolean skipMemoryCache) {
        return (ImageRequestBuilder<TranscodeType>)super.d0(skipMemoryCache);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> e0(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestBuilder<TranscodeType>)super.e0(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> i0(boolean isLenient) {
        return (ImageRequestBuilder<TranscodeType>)super.i0(isLenient);
    }
}

/*
 * Turns an ImageRequest into a configured Glide request and runs it in one of three ways: into an
 * ImageView, into a callback, or blocking until the result arrives. buildRequest is the path all
 * three share. It picks decode options from the resource class and resolves the model into a Glide
 * source. It then chooses memory and disk caching and adds size, downsampling, placeholders, an
 * error image and rounded corners. Every load is made with the application context, so no request
 * is tied to an activity. Failures after the request is built are printed and either dropped or
 * reported as a null result.
 */
package app.image2;

import app.base.ContextHolder;
import app.base.DimenIds;
import app.common.ResourceUtils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;

/**
 * create a image loader
 */
public class ImageLoader {

    /**
     * Works in fixed stages, each returning a new builder: decode options by resource class, the
     * model as source, then caching. The memory cache is skipped unless the request is animated.
     * Disk caching is NONE for strings starting with http, DATA for high priority and ALL
     * otherwise. For example, a high-priority absolute path gets DATA disk caching plus a
     * lastModified signature. The later stages add options only when their request fields are set.
     */
    public static <T> RequestBuilder<T> buildRequest(ImageRequest<T> request) {
        // create loader first
        RequestBuilder<T> loader = Glide.with(ContextHolder.getAppContext()).as(request.resourceClass);
        // then set loader option
        if (request.resourceClass == Bitmap.class) {
            // software bitmaps: the editor draws them into a bitmap canvas and the wallpaper
            // uploads them to GL
            loader = loader.apply(RequestOptions.decodeTypeOf(Bitmap.class).disallowHardwareConfig().lock());
        } else if (request.resourceClass == File.class) {
            // File results skip Glide's memory cache, so only disk caching applies to them.
            loader = loader.apply(RequestOptions.skipMemoryCacheOf(true));
        } else if (request.resourceClass == GifDrawable.class) {
            loader = loader.apply(RequestOptions.decodeTypeOf(GifDrawable.class).lock());
        }

        // set load image source
        boolean isHttp = false;
        RequestBuilder<T> modelBuilder;
        // Only Uri, File, String and Integer models are accepted. Anything else, null included,
        // throws IllegalArgumentException before any load starts.
        if (request.model instanceof Uri) {
            modelBuilder = loader.load((Uri) request.model);
        } else if (request.model instanceof File) {
            modelBuilder = loader.load((File) request.model);
        } else if (request.model instanceof String) {
            String filePath = (String) request.model;
            // we use http protocol
            isHttp = filePath.startsWith("http");
            // a bare relative name ("wallpaper.jpg", "apprec/...") is an asset of the app
            if (!filePath.startsWith("/") && !filePath.contains("://")) {
                filePath = "file:///android_asset/" + filePath;
            }
            modelBuilder = loader.load(filePath);
        } else if (request.model instanceof Integer) {
            // An Integer is handed to Glide as a resource id.
            modelBuilder = loader.load((Integer) request.model);
        } else {
            throw new IllegalArgumentException("path is unsupported type");
        }
        // http sources and high priority requests use their own cache strategy
        RequestBuilder<T> requestBuilder =
                modelBuilder.skipMemoryCache(!request.animated)
                        .diskCacheStrategy(isHttp ? DiskCacheStrategy.NONE : request.highPriority ? DiskCacheStrategy.DATA : DiskCacheStrategy.ALL);

        // A local file written again under the same name (bg/bg.jpg) must not come back from the
        // disk cache, so its modification time is part of the cache key.
        File localFile = request.model instanceof File ? (File) request.model
                : isLocalPath(request.model) ? new File((String) request.model) : null;
        // File.lastModified gives 0 for a missing file, so such a file gets a fixed key. Asset and
        // http strings get no signature, because isLocalPath accepts only strings starting with
        // "/".
        if (localFile != null) {
            requestBuilder = requestBuilder.signature(new ObjectKey(localFile.lastModified()));
        }

        // Both sides must be positive to override. Otherwise Glide takes the size from the target.
        if (request.width > 0 && request.height > 0) {
            requestBuilder = requestBuilder.override(request.width, request.height);
        }

        // The default CLOSE_TO scale type turns into QualityStrategy here.
        requestBuilder = requestBuilder.downsample(toDownsampler(request.scaleType));

        if (request.placeholder != null) {
            requestBuilder = requestBuilder.placeholder(request.placeholder);
        }

        // When both a drawable and a resource id are set, this resource placeholder is the one
        // applied last.
        if (request.placeholderResId != 0) {
            requestBuilder = requestBuilder.placeholder(request.placeholderResId);
        }

        // The error image reuses the drawable placeholder when one is set, else the resource id,
        // which may be 0.
        if (request.useDefaultOnError) {
            requestBuilder = request.placeholder != null ? requestBuilder.error(request.placeholder)
                    : requestBuilder.error(request.placeholderResId);
        }

        // The corner radius is the pixel size of the space_4 dimension, applied as a transform
        // after decoding.
        if (request.rounded) {
            requestBuilder = requestBuilder.transform(new RoundedCorners(ResourceUtils.getDimensionPixelSize(DimenIds.space_4)));
        }

        return requestBuilder;
    }

    /**
     * Only String models starting with "/" match. File, Uri and relative names do not.
     */
    public static boolean isLocalPath(Object model) {
        return model instanceof String && ((String) model).startsWith("/");
    }

    /**
     * Builds a software Bitmap request with CLOSE_TO downsampling and no 720 cap. It uses ALL disk
     * caching and skips the memory cache, since animated is false. A width or height of 0 or less
     * leaves sizing to Glide.
     */
    public static ImageRequest<Bitmap> createBitmapRequest(Object model, int width, int height) {
        ImageRequest<Bitmap> request = new ImageRequest<>(Bitmap.class);
        request.setHighPriority(false);
        request.setAnimated(false);
        request.setLimitSize(false);
        request.setScaleType(ImageScaleType.CLOSE_TO);
        request.setModel(model);
        request.setSize(width, height);
        return request;
    }

    /**
     * Maps each scale type to the Glide strategy of the same name. CLOSE_TO, the only one without
     * a match, reaches the default branch and gets QualityStrategy. A null scaleType throws
     * NullPointerException at the switch.
     */
    public static DownsampleStrategy toDownsampler(ImageScaleType scaleType) {
        switch (scaleType) {
            case AT_LEAST:
                return DownsampleStrategy.AT_LEAST;
            case AT_MOST:
                return DownsampleStrategy.AT_MOST;
            case FIT_CENTER:
                return DownsampleStrategy.FIT_CENTER;
            case CENTER_INSIDE:
                return DownsampleStrategy.CENTER_INSIDE;
            case CENTER_OUTSIDE:
                return DownsampleStrategy.CENTER_OUTSIDE;
            case NONE:
                return DownsampleStrategy.NONE;
            default:
                return new ImageScaleType.QualityStrategy();
        }
    }

    /**
     * 加载图片到目标ImageView
     */
    public static <T> void loadInto(ImageRequest<T> request, ImageView view) {
        // buildRequest runs outside the try, so an unsupported model still throws to the caller.
        // Only failures from into are printed and dropped.
        RequestBuilder<T> requestBuilder = buildRequest(request);
        try {
            requestBuilder.into(view);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载图片并通过回调返回结果, 失败时回调null
     */
    public static <T> void loadWithCallback(ImageRequest<T> request, final ImageCallback<T> callback) {
        // With no callback there is nothing to report to, so no request is built.
        if (callback == null) {
            return;
        }
        RequestBuilder<T> requestBuilder = buildRequest(request);
        try {
            // The callback gets null on failure and also when the target is cleared, so a caller
            // may receive a resource and later a null.
            requestBuilder.into(new CustomTarget<T>() {
                @Override
                public void onResourceReady(@NonNull T resource, @Nullable Transition<? super T> transition) {
                    callback.onLoaded(resource);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    callback.onLoaded(null);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    callback.onLoaded(null);
                }
            });
        } catch (Throwable e) {
            // Errors thrown while starting the load also reach the callback as null.
            callback.onLoaded(null);
            e.printStackTrace();
        }
    }

    public static <T> T loadSync(ImageRequest<T> request) {
        RequestBuilder<T> requestBuilder = buildRequest(request);
        try {
            // submit().get() blocks the calling thread until the load finishes. Any failure or
            // interruption yields null.
            return requestBuilder.submit().get();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}

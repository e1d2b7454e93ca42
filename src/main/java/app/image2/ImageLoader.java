package app.image2;

import a.a.a.j;
import a.a.a.o.q.d.l;
import a.a.a.s.h;

import app.base.ContextHolder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

/**
 * create a image loader
 */
public class ImageLoader {

    /**
     * Throws IllegalArgumentException when the model is null or is not a Uri, File, String or
     * Integer. The load methods below call this outside their try blocks, so that exception
     * reaches their callers.
     */
    public static <T> j<T> buildRequest(ImageRequest<T> request) {
        // create loader first
        j<T> loader = a.a.a.c_2.t(ContextHolder.getAppContext()).d(request.resourceClass);
        // then set loader option
        if (request.resourceClass == Bitmap.class) {
            loader = loader.a(h.j0(Bitmap.class).L());
        } else if (request.resourceClass == File.class) {
            loader = loader.a(h.m0(true));
        } else if (request.resourceClass == a.a.a.o.q.h.c_2.class) {
            loader = loader.a(h.j0(a.a.a.o.q.h.c_2.class).L());
        }

        // set load image source
        boolean isHttp = false;
        // An http source takes precedence over highPriority when the cache strategy is chosen
        // below.
        j<T> requestManager;
        if (request.model instanceof Uri) {
            requestManager = loader.w0((Uri) request.model);
        } else if (request.model instanceof File) {
            requestManager = loader.x0((File) request.model);
        } else if (request.model instanceof String) {
            String filePath = (String) request.model;
            // we use http protocol
            isHttp = filePath.startsWith("http");
            requestManager = loader.A0(filePath);
        } else if (request.model instanceof Integer) {
            requestManager = loader.y0((Integer) request.model);
        } else {
            throw new IllegalArgumentException("path is unsupported type");
        }
        // http sources and high priority requests use their own cache strategy
        j<T> requestBuilder =
                requestManager.d0(!request.animated)
                        .g(isHttp ? a.a.a.o.o.j.b : request.highPriority ? a.a.a.o.o.j.c : a.a.a.o.o.j.a_5);

        // The size is set only when both dimensions are positive. Otherwise no size override is
        // applied.
        if (request.width > 0 && request.height > 0) {
            requestBuilder = requestBuilder.R(request.width, request.height);
        }

        requestBuilder = requestBuilder.h(toDownsampler(request.scaleType));

        if (request.placeholder != null) {
            requestBuilder = requestBuilder.V(request.placeholder);
        }

        // This is applied after the drawable placeholder, so both can end up set on the same
        // builder.
        if (request.placeholderResId != 0) {
            requestBuilder = requestBuilder.U(request.placeholderResId);
        }

        return requestBuilder;
    }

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
     * CLOSE_TO and any value not listed get a new QualityStrategy on every call. A null scaleType
     * throws NullPointerException at the switch.
     */
    public static l toDownsampler(ImageScaleType scaleType) {
        switch (scaleType) {
            case AT_LEAST:
                return l.a_5;
            case AT_MOST:
                return l.b;
            case FIT_CENTER:
                return l.c;
            case CENTER_INSIDE:
                return l.d;
            case CENTER_OUTSIDE:
                return l.e;
            case NONE:
                return l.f;
            default:
                return new ImageScaleType.QualityStrategy();
        }
    }

    /**
     * 加载图片到目标ImageView
     */
    public static <T> void loadInto(ImageRequest<T> request, ImageView view) {
        j<T> requestBuilder = buildRequest(request);
        try {
            // Failures while starting the load are only printed. The caller is not told.
            requestBuilder.u0(view);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载图片并通过回调返回结果, 失败时回调null
     */
    public static <T> void loadWithCallback(ImageRequest<T> request, final ImageCallback<T> callback) {
        // Returns before building, so a null callback also means no load takes place.
        if (callback == null) {
            return;
        }
        j<T> requestBuilder = buildRequest(request);
        try {
            requestBuilder.r0(new a.a.a.s.l.c_2<T>() {
                @Override
                public void b(@NonNull T resource, @Nullable a.a.a.s.m.b_2<? super T> transition) {
                    callback.a(resource);
                }

                // A cleared target and a failed load both report null, and so does an exception
                // thrown while the load is starting.
                @Override
                public void g(@Nullable Drawable placeholder) {
                    callback.a(null);
                }

                @Override
                public void c(@Nullable Drawable errorDrawable) {
                    callback.a(null);
                }
            });
        } catch (Throwable e) {
            callback.a(null);
            e.printStackTrace();
        }
    }

    public static <T> T loadSync(ImageRequest<T> request) {
        j<T> requestBuilder = buildRequest(request);
        try {
            // Waits on get() in the calling thread. Any failure of the load yields null instead of
            // an exception.
            return requestBuilder.D0().get();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}

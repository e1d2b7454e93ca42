/*
 * Replaces Glide's RequestManager so that the builders it creates are ImageRequestBuilder and the
 * defaults stored through setRequestOptions are ImageRequestOptions, which lets the casts in both
 * of those classes succeed.
 */
package app.image;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

/**
 * 修复Glide中的requestManager生成的requestBuilder类型不兼容的问题
 */
@SuppressWarnings("unchecked")
public class ImageRequestManager extends RequestManager {
    public ImageRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public void setRequestOptions(@NonNull RequestOptions defaultOptions) {
        // 确保类型一致
        if (defaultOptions instanceof ImageRequestOptions) {
            super.setRequestOptions(defaultOptions);
        } else {
            // Any other RequestOptions is applied onto a fresh ImageRequestOptions, so the stored
            // defaults carry the subclass type.
            super.setRequestOptions(new ImageRequestOptions().apply(defaultOptions));
        }
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // The builder is built directly rather than through super, so each typed builder from this
        // manager is an ImageRequestBuilder. The cast in j holds only while the superclass builds
        // its result through as.
        return new ImageRequestBuilder<>(glide, this, resourceClass, context);
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<Bitmap> j() {
        return (ImageRequestBuilder<Bitmap>)super.j();
    }
}

/*
 * Produces background bitmaps for the wallpaper scene and resets the system wallpaper. loadImage
 * reads the saved background path from AnimalPrefs and loads it with ImageLoader at a size limited
 * by clampWidth and clampHeight. If there is no path or the load fails, it uses the current system
 * wallpaper drawn through drawScaled, and it reports the result through BitmapCallback.
 * confirmStopWallpaper shows a dialog; for the button it checks, it runs applyWallpaperFallback in
 * the background and passes the result to BooleanCallback. saveBackground writes a bitmap into the
 * cache and then recycles it.
 */
package app.butterfly.edit;

import app.butterfly.animal.AnimalPrefs;
import app.common.CachePaths;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.DialogButtonListener;
import app.core.ui.dialog.DialogBuilder;
import app.core.ui.dialog.LoadingDialog;
import app.image2.ImageLoader;
import app.image2.ImageRequest;
import app.image2.ImageScaleType;
import app.support.Dimens;
import app.support.ResultHolder;
import app.support.StringUtils;
import app.support.SystemUtils;
import app.support.ThreadUtils;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.galreria.funny.butterfly.R;

public class WallpaperUtils {

    /**
     * 背景最大值
     */
    private static final int MAX_BACKGROUND_WIDTH = 1080;
    /**
     * Each side is limited on its own, so the aspect ratio can change: a request of 1440x3200
     * becomes 1080x1920.
     */
    private static final int MAX_BACKGROUND_HEIGHT = 1920;

    /**
     * 按比例缩放并居中绘制图片
     */
    public static Bitmap drawScaled(Drawable drawable, int width, int height) {
        // A null drawable returns null before any bitmap is allocated.
        if (drawable == null) {
            return null;
        }
        //如果背景特别大，限制背景图大小
        int realWidth = clampWidth(width);
        int realHeight = clampHeight(height);
        // RGB_565 has no alpha and uses 2 bytes per pixel, so the largest 1080x1920 bitmap takes
        // 4,147,200 bytes.
        Bitmap bitmap = Bitmap.createBitmap(realWidth, realHeight, Bitmap.Config.RGB_565);
        if (bitmap == null) {
            //不可能为null
            return null;
        }
        final int sDrawableWidth = drawable.getIntrinsicWidth();
        final int sDrawableHeight = drawable.getIntrinsicHeight();
        // Drawables without an intrinsic size report -1; the new bitmap is recycled before
        // returning null so it is not leaked.
        if (sDrawableWidth <= 0 || sDrawableHeight <= 0) {
            bitmap.recycle();
            return null;
        }

        drawable.setBounds(0, 0, sDrawableWidth, sDrawableHeight);
        // The aspect ratios are compared by cross-multiplying. For a 1000x500 drawable into
        // 1080x1920, 1000*1920 = 1,920,000 is greater than 1080*500 = 540,000, so the image is
        // scaled to fill the height and cropped at the sides.
        final boolean fillVertical = sDrawableWidth * realHeight > realWidth * sDrawableHeight;
        float scale;
        float dx = 0;
        float dy = 0;
        if (fillVertical) {
            //水平居中
            scale = (float) realHeight / (float) sDrawableHeight;
            // Continuing the example: scale = 1920/500 = 3.84, and dx = (1080 - 3840) * 0.5 =
            // -1380, which centres the overflow.
            dx = (realWidth - sDrawableWidth * scale) * 0.5f;
        } else {
            //垂直居中
            scale = (float) realWidth / (float) sDrawableWidth;
            // For a 500x1000 drawable into 1080x1920: scale = 1080/500 = 2.16, and dy = (1920 -
            // 2160) * 0.5 = -120.
            dy = (realHeight - sDrawableHeight * scale) * 0.5f;
        }

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        //位移取整
        matrix.postTranslate(Math.round(dx), Math.round(dy));

        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);

        // The drawable draws at its intrinsic bounds, and the matrix maps that into the bitmap as
        // a centred crop that fills it.
        canvas.concat(matrix);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap loadWallpaperBitmap(Context context, int width, int height) {
        //获取系统壁纸
        Drawable drawable = null;
        try {
            // Any Throwable here leaves drawable null, so the method returns null.
            drawable = WallpaperManager.getInstance(context).getDrawable();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Only a BitmapDrawable is scaled; a null drawable or any other kind gives null.
        return drawable instanceof BitmapDrawable ? drawScaled(drawable, width, height) : null;
    }


    public static int clampHeight(int height) {
        // A height of 0 or below falls back to the screen height, and the result is capped: 0 on a
        // 2400-pixel screen gives 1920.
        if (height <= 0) {
            height = Dimens.screenHeight;
        }
        return Math.min(height, MAX_BACKGROUND_HEIGHT);
    }

    public static int clampWidth(int width) {
        if (width <= 0) {
            width = Dimens.screenWidth;
        }
        return Math.min(width, MAX_BACKGROUND_WIDTH);
    }

    public static void loadImage(Context context, int width, int height, BitmapCallback callback) {
        // With no callback nothing is loaded at all, not even the system wallpaper.
        if (callback == null) {
            return;
        }
        // load bitmap
        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                String path = AnimalPrefs.getBackgroundPath(context);
                Object model = path;
                if (StringUtils.isEmpty(path)) {
                    //使用系统壁纸
                    bitmap = loadWallpaperBitmap(context, width, height);
                } else {
                    // The lower-cased copy makes the prefix check case-insensitive, while the
                    // original path is what gets parsed.
                    if (path.toLowerCase().startsWith("content://")) {
                        // content路径解析为Uri（例如相册）
                        model = Uri.parse(path);
                    }
                    int realWidth = clampWidth(width);
                    int realHeight = clampHeight(height);
                    ImageRequest<Bitmap> request = new ImageRequest<>(Bitmap.class);
                    request.setLimitSize(false);
                    request.setScaleType(ImageScaleType.CLOSE_TO);
                    request.setAnimated(false);
                    request.setHighPriority(false);
                    // Only the image request uses the clamped size; the wallpaper fallback gets
                    // the raw width and height and clamps them itself.
                    request.setSize(realWidth, realHeight);
                    request.setModel(model);
                    bitmap = ImageLoader.loadSync(request);
                    // The system wallpaper is used both when no path is saved and when loading the
                    // saved image fails.
                    if (bitmap == null) {
                        //加载失败则使用系统壁纸
                        bitmap = loadWallpaperBitmap(context, width, height);
                    }
                }
                // The callback is called once, with null if both the image and the wallpaper fail,
                // from inside the runnable given to ThreadUtils.runAsync.
                callback.onLoaded(bitmap);
            }
        });
    }


    public static void confirmStopWallpaper(Context context, BooleanCallback callback) {
        DialogBuilder builder = new DialogBuilder(context);
        builder.setTitle(R.string.wallpaper_stop);
        builder.setMessage(R.string.wallpaper_stop_text);
        builder.setButtons(com.galreria.umeng.R.string.yes, com.galreria.umeng.R.string.cancel);
        builder.setDialogId(144471);
        builder.setListener(new DialogButtonListener() {
            @Override
            public boolean onButtonClick(BaseDialog dialog, int button, Object itemId) {
                // Work starts only for the button code checked here; every button returns false.
                if (button == 144470) {
                    final LoadingDialog progress = new LoadingDialog(context);
                    progress.show();
                    // holder carries the result from the first runnable to the second, which
                    // dismisses the progress dialog and reports the result, so the second must run
                    // after the first.
                    final ResultHolder holder = new ResultHolder();
                    ThreadUtils.runAsync(new Runnable() {
                        @Override
                        public void run() {
                            holder.value = WallpaperUtils.applyWallpaperFallback(context);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            callback.onConfirm(holder.value);
                        }
                    });
                }
                return false;
            }
        });
        builder.show();
    }

    /**
     * 重新设置系统壁纸，没有位图壁纸时使用默认壁纸
     */
    public static boolean applyWallpaperFallback(Context context) {
        try {
            WallpaperManager wm = WallpaperManager.getInstance(context);
            Drawable drawable = wm.getDrawable();
            // A bitmap wallpaper is set again as-is; any other kind is replaced by the bundled
            // wallpaper.jpg at screen size.
            if (drawable instanceof BitmapDrawable) {
                //重新设置当前系统壁纸
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                wm.setBitmap(bitmap);
            } else {
                //使用默认壁纸
                Bitmap bitmap = ImageLoader.loadSync(ImageLoader.createBitmapRequest("wallpaper.jpg",
                        Dimens.screenWidth, Dimens.screenHeight));
                // If the default image cannot be loaded, this returns false and the wallpaper is
                // left unchanged.
                if (bitmap == null) {
                    return false;
                }
                wm.setBitmap(bitmap);
            }
            return true;
        } catch (Throwable e) {
            // Any failure, including one from setBitmap, gives false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 保存背景图
     */
    public static String saveBackground(Bitmap bitmap) {
        // 保存背景
        String path = SystemUtils.saveBitmap(bitmap, CachePaths.getInstance().getCacheDirPath() + "/bg/bg.jpg", false);
        // 完毕
        if (!bitmap.isRecycled()) {
            // The bitmap is recycled after saving, so the caller must not use it afterwards; the
            // return value is whatever path saveBitmap gave.
            bitmap.recycle();
        }
        return path;
    }

    /**
     * Receives the boolean result of applyWallpaperFallback.
     */
    public interface BooleanCallback {
        void onConfirm(boolean result);
    }

    public interface BitmapCallback {
        void onLoaded(Bitmap bitmap);
    }
}

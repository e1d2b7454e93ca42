/*
 * Hosts a full-size PhotoView for placing a background image, and draws a rule-of-thirds grid and
 * a border over it. Taps on the photo are forwarded to the optional listener. Every dispatched
 * touch event records whether more than one pointer is down. captureBitmap renders the view into
 * an RGB_565 bitmap, switching the overlay off through suppressOverlay only for that one draw
 * call.
 */
package com.galreria.funny.widget;

import app.common.ResourceUtils;
import app.lib.photo.gesture.PhotoGestures;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galreria.photo.view.PhotoView;
import com.galreria.umeng.R;

public class BgEditLayout extends FrameLayout {

    public interface OnEditTapListener {
        void onTap();
    }

    /**
     * Shared by the grid and the border; each method sets its own color and stroke width before
     * drawing, so the order of the calls doesn't matter.
     */
    public Paint paint;
    public int lineColor;
    public int lineWidth;
    public int gridColor;

    public OnEditTapListener listener;
    public boolean multiTouch = false;
    public PhotoView photoView;
    public boolean suppressOverlay = false;

    public BgEditLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BgEditLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setWillNotDraw(false); // 默认不会回调onDraw

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL); // 设置画笔填充效果

        lineColor = Color.parseColor("#930e4f");
        // Uses the same RGB as lineColor with alpha 0x80, so the grid shows at about half opacity
        // under the solid border.
        gridColor = Color.parseColor("#80930e4f");
        lineWidth = ResourceUtils.getDimensionPixelSize(R.dimen.space_2);

        photoView = new PhotoView(context);
        photoView.setLimitMinScale(true);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photoView.setOnViewTapListener(new PhotoGestures.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (listener != null) {
                    listener.onTap();
                }
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(photoView, params);
    }

    /**
     * Each edge line is inset by half the stroke width so the centred stroke falls inside the
     * view. With lineWidth 4, halfLine is 2 and the top line at y=2 covers rows 0 to 4; with an
     * odd width such as 5, integer division gives 2 and half a pixel is clipped.
     */
    public final void drawBorder(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // 处理画笔绘制大小
        int halfLine = lineWidth / 2;
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineWidth);

        canvas.drawLine(0, halfLine, width, halfLine, paint);
        canvas.drawLine(0, height - halfLine, width, height - halfLine, paint);

        canvas.drawLine(halfLine, 0, halfLine, height, paint);
        canvas.drawLine(width - halfLine, 0, width - halfLine, height, paint);
    }

    /**
     * The strokes are half the border width, placed at the integer thirds. For example, a width of
     * 1080 puts lines at x=360 and x=720. If lineWidth is 1, halfLine is 0, which Android draws as
     * a one-pixel hairline.
     */
    public final void drawGrid(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // 处理画笔绘制大小
        int halfLine = lineWidth / 2;
        paint.setColor(gridColor);
        paint.setStrokeWidth(halfLine);

        int deltaWidth = width / 3;
        canvas.drawLine(deltaWidth, 0, deltaWidth, height, paint);
        canvas.drawLine(deltaWidth + deltaWidth, 0, deltaWidth + deltaWidth, height, paint);

        int deltaHeight = height / 3;
        canvas.drawLine(0, deltaHeight, width, deltaHeight, paint);
        canvas.drawLine(0, deltaHeight + deltaHeight, width, deltaHeight + deltaHeight, paint);
    }

    public boolean isMultiTouch() {
        return multiTouch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Reflects only the most recent event, so the next single-pointer event after a pinch sets
        // it back to false.
        multiTouch = (event.getPointerCount() > 1);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void draw(Canvas canvas) {
        // The overlay is drawn after super.draw, so it sits on top of the PhotoView child.
        super.draw(canvas);
        if (!suppressOverlay) {
            drawGrid(canvas);
            drawBorder(canvas);
        }
    }

    public Bitmap captureBitmap() {
        // Bitmap.createBitmap throws if the width or height is 0, so this only works after layout.
        // RGB_565 has no alpha, which leaves transparent areas black.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
        if (bitmap == null) {
            return null;
        }
        // draw() reads this flag, so it must be set before the draw call and reset after it, or
        // the grid and border would end up in the captured image.
        suppressOverlay = true; // suppress border and grid
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        suppressOverlay = false; // unsuppress
        return bitmap;
    }

    public void setListener(OnEditTapListener listener) {
        this.listener = listener;
    }

    public void setPhotoBitmap(Bitmap bitmap) {
        photoView.setImageBitmap(bitmap);
    }
}

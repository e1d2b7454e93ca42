/*
 * Builds a settings row that shows either a default summary text or, once an image loads, a square
 * thumbnail with edit and delete buttons stacked at its right edge. container is created only in
 * getContentView, and the constructor then fills it in initViews. setImagePath decides which state
 * shows: a null path keeps the summary; otherwise a Bitmap is requested through ImageLoader, and
 * the callback swaps to the thumbnail or back to the summary. Taps on the thumbnail and the two
 * buttons are forwarded to the ActionListener set through setListener.
 */
package app.settings.widget;

import app.common.ResourceUtils;
import app.image2.ImageCallback;
import app.image2.ImageLoader;
import app.image2.ImageRequest;
import app.image2.ImageScaleType;
import ui.setting.GroupView;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreria.umeng.R;
import com.galreria.widget.AlphaImageView;

/**
 * 显示自定义背景图片的项目
 */
public class BackgroundImageItem extends GroupView {
    public FrameLayout container;

    public TextView summaryText;
    public FrameLayout imageContainer;
    public ImageView imageView;

    public ActionListener listener;

    public BackgroundImageItem(Context context) {
        super(context);

        // initViews adds children to container straight away, and container is assigned only in
        // getContentView. This call must therefore stay after super(context), and container has to
        // be non-null by that point.
        initViews();

        // The background switches between the normal and pressed item colors, which gives the row
        // touch feedback.
        setBackground(ResourceUtils.createColorStateDrawableFromRes(R.color.setting_item_bg_color, R.color.setting_item_bg_pressed_color));

    }



    @Override
    public View getContentView() {
        // Each call replaces the field with a new layout, so views added earlier would stay on the
        // previous container.
        container = new FrameLayout(getContext());
        return container;
    }

    public final void initViews() {
        Context context = getContext();

        // 默认的summary
        summaryText = new TextView(context);
        summaryText.setTextColor(ResourceUtils.getColor(R.color.setting_item_subtitle_color));
        summaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize(R.dimen.setting_item_summery_text));
        summaryText.setText(com.galreria.funny.butterfly.R.string.default_bg_summary);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        container.addView(summaryText, layoutParams);

        // 显示图片的容器
        imageContainer = new FrameLayout(context);
        // The image area is hidden at first, so only the summary shows until setImagePath receives
        // a bitmap.
        imageContainer.setVisibility(View.GONE);

        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        container.addView(imageContainer, layoutParams);

        // 显示image
        imageView = new AlphaImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks that arrive before setListener, or after it is given null, are ignored;
                // the same null check guards all three buttons.
                if (listener != null) {
                    listener.onPick();
                }
            }
        });

        // The thumbnail is square, and CENTER_CROP fills the square by cropping whichever side of
        // the bitmap is longer.
        int size = ResourceUtils.getDimensionPixelSize(R.dimen.space_80);
        layoutParams = new FrameLayout.LayoutParams(size, size);
        layoutParams.leftMargin = ResourceUtils.getDimensionPixelSize(R.dimen.space_20);
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        imageContainer.addView(imageView, layoutParams);

        // 修改按钮和删除按钮的布局
        LinearLayout buttonsContainer = new LinearLayout(context);
        buttonsContainer.setOrientation(LinearLayout.VERTICAL);

        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = ResourceUtils.getDimensionPixelSize(R.dimen.space_40);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

        imageContainer.addView(buttonsContainer, layoutParams);

        // 图片修改按钮
        int padding = ResourceUtils.getDimensionPixelSize(R.dimen.space_8);
        ImageView button = new ImageView(context);
        button.setPadding(padding, padding, padding, padding);
        button.setBackgroundResource(R.drawable.round_black_2);
        button.setImageResource(com.galreria.funny.butterfly.R.drawable.bg_edit_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onEdit();
                }
            }
        });

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
        buttonsContainer.addView(button, buttonParams);

        // 图片删除按钮
        button = new ImageView(context);
        button.setPadding(padding, padding, padding, padding);
        button.setImageResource(com.galreria.funny.butterfly.R.drawable.bg_delete_button);
        button.setBackgroundResource(R.drawable.round_black_2);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDelete();
                }
            }
        });
        buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
        buttonsContainer.addView(button, buttonParams);
    }

    /**
     * 设置显示图片的路径
     * @param uri 图片的路径或content uri
     */
    public void setImagePath(String uri) {
        Object model = uri;

        // A null path returns before any request is built, so no load starts and any thumbnail
        // shown earlier is hidden.
        if (uri == null) {
            // 显示默认的summary
            summaryText.setVisibility(View.VISIBLE);
            imageContainer.setVisibility(View.GONE);
            return;
        }

        if (uri.toLowerCase().startsWith("content://")) {
            model = Uri.parse(uri);
        }

        // The request is typed to Bitmap to match the callback below, and it asks for 200 by 200.
        ImageRequest<Bitmap> request = new ImageRequest(Bitmap.class);
        request.setSize(200, 200);
        request.setHighPriority(false);
        request.setAnimated(false);
        request.setLimitSize(false);
        request.setScaleType(ImageScaleType.CLOSE_TO);
        request.setModel(model);

        ImageLoader.loadWithCallback(request, new ImageCallback<Bitmap>() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                // A null bitmap is treated like a null path: the summary returns and the thumbnail
                // is hidden.
                if (bitmap == null) {
                    // 显示默认的summary
                    summaryText.setVisibility(View.VISIBLE);
                    imageContainer.setVisibility(View.GONE);
                } else {
                    // 显示图片
                    summaryText.setVisibility(View.GONE);
                    imageContainer.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    public void setListener(ActionListener listener) {
        // Replaces any earlier listener, and passing null disables all three callbacks.
        this.listener = listener;
    }

    /**
     * 事件监听器
     */
    public interface ActionListener {
        /**
         * 选择图片
         */
        void onPick();

        /**
         * 编辑图片
         */
        void onEdit();

        /**
         * 删除图片
         */
        void onDelete();
    }
}

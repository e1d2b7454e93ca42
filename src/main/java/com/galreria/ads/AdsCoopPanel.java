/*
 * Shows a single cooperation ad as a centered dialog that does not dismiss itself. The constructor
 * configures the dialog and calls create(). createContentView wires the close button and the image
 * to onClick, and setAdsBean later stores the ad and loads its image into that view. Tapping the
 * image reports the stored AdsBean to the registered CoopPanelListener and then dismisses; tapping
 * close only dismisses. setAdsBean uses imageView, which only createContentView assigns, so the
 * content view must be built before setAdsBean is called.
 */
package com.galreria.ads;

import app.common.ResourceUtils;
import app.dialog.DialogBase;
import app.image2.ImageLoader;
import app.image2.ImageRequest;
import app.support.Dimens;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galreria.ads.coop.R;
import com.galreria.bean.AdsBean;

/**
 * 广告合作弹窗
 */
public class AdsCoopPanel extends DialogBase implements View.OnClickListener{

    public ImageView imageView;
    public AdsBean adsBean;
    public CoopPanelListener listener;

    public AdsCoopPanel(Context context) {
        super(context, false);
        setAutoDismiss(false);
        setAnimationStyle(R.style.ScaleAnim);
        setWrapWidth(0.8f);
        create();
    }

    @Override
    public FrameLayout.LayoutParams createLayoutParams() {
        int space = ResourceUtils.getDimensionPixelSize(R.dimen.space_30);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Both horizontal margins use space_30, which keeps the wrap-content panel off the screen
        // edges while gravity centers it.
        lp.leftMargin = lp.rightMargin = space;
        lp.gravity = Gravity.CENTER;
        return lp;
    }

    @Override
    public View createContentView() {
        View root = View.inflate(context, R.layout.ads_coop_panel_layout, null);
        root.findViewById(R.id.ads_coop_panel_close).setOnClickListener(this);
        imageView = root.findViewById(R.id.ads_coop_panel_image);
        imageView.setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ads_coop_panel_close) {
            dismiss();
        } else if (id == R.id.ads_coop_panel_image) {
            // The listener is optional; without one the tap still dismisses the panel and the
            // click is not reported anywhere.
            if (listener != null) {
                listener.onAdsClick(adsBean);
            }
            dismiss();
        }
    }

    public void setListener(CoopPanelListener listener) {
        this.listener = listener;
    }

    public void setAdsBean(AdsBean adsBean) {
        this.adsBean = adsBean;
        // 加载图片
        final String imageUrl = adsBean.imageUrl;
        // A null URL skips the loader and shows the default background directly; adsBean itself
        // must not be null because its imageUrl is read first.
        if (imageUrl == null) {
            imageView.setImageResource(R.drawable.ads_default_bg);
        } else {
            // The bitmap is requested at full screen size, rounded, with ads_default_bg as the
            // placeholder and setUseDefaultOnError enabled.
            ImageRequest<Bitmap> request = ImageLoader.createBitmapRequest(imageUrl,
                    Dimens.screenWidth,
                    Dimens.screenHeight);
            request.setRounded(true);
            request.setUseDefaultOnError(true);
            request.setPlaceholderResId(R.drawable.ads_default_bg);
            ImageLoader.loadInto(request, imageView);
        }
    }

    public interface CoopPanelListener {

        /**
         * 点击广告
         */
        void onAdsClick(AdsBean adsBean);
    }
}

package app.butterfly.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.base.PageView;
import app.base.PageCallback;
import app.common.AppInfoUtils;
import app.common.ResourceUtils;

import com.galreria.ads.AppAdsManager;
import com.galreria.funny.butterfly.R;

public class SplashWindow extends PageView {
    public FrameLayout adContainer;
    public TextView skipView;

    public SplashWindow(Context context, PageCallback callback) {
        super(context, callback, LayerType.ONLY_USE_BASE_LAYER, true);
        setEnableSwipeGesture(false);
        View view = View.inflate(context, R.layout.splash_window_layout, null);
        adContainer = (FrameLayout) view.findViewById(R.id.splash_window_ads_container);
        skipView = (TextView) view.findViewById(R.id.splash_window_ads_skip_view);
        // Moves the skip label below the status bar when the layout draws under it.
        if (AppInfoUtils.isImmersive()) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) skipView.getLayoutParams();
            params.topMargin += AppInfoUtils.getStatusBarHeight(getContext());
        }
        getBaseLayer().addView(view, getBaseLayerLP());
    }

    /**
     * Returns false when there is no ads manager or the ad fails to show. Both views are then
     * hidden, so no empty frame is left.
     */
    public boolean loadAd() {
        if (AppAdsManager.getInstance() == null) {
            skipView.setVisibility(INVISIBLE);
            adContainer.setVisibility(INVISIBLE);
            return false;
        }
        // Initial label is the skip text followed by " 4". The ads manager receives the view to
        // update.
        String skip = ResourceUtils.getString(com.galreria.umeng.R.string.skip) + " 4";
        skipView.setText(skip);
        boolean loaded = AppAdsManager.getInstance().showSplashAd(adContainer, skipView);
        if (!loaded) {
            skipView.setVisibility(INVISIBLE);
            adContainer.setVisibility(INVISIBLE);
        }
        return loaded;
    }
}

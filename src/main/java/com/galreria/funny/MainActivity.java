package com.galreria.funny;

import app.ads.MainAdsController;
import app.ads.MainController;
import app.butterfly.overlay.OverlayController;
import app.base.PageView;
import app.market.MarketChecker;
import app.promo.PromoManager;

import android.os.Bundle;
import android.view.KeyEvent;

import com.galreria.ads.AppAdsManager;
import com.galreria.framework.ActivityEx;

public class MainActivity extends ActivityEx {

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// forward the key event to the current page if any
		MainAdsController controller = MainAdsController.getInstance();
		// While a page is current, it alone gets every key event, and super is skipped.
		PageView page = controller.getCurrentPage();
		if(page != null) {
			return page.dispatchKeyEvent(event);
		}
		// dispatch the key event as usual
        return super.dispatchKeyEvent(event);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		new MainController();

		MarketChecker checker = MarketChecker.getInstance();
		// Initializes lazily if no instance exists yet.
		if(checker == null) {
			MarketChecker.init(getApplicationContext());
			checker = MarketChecker.getInstance();
		}
		checker.requestMarkets(true);

		AppAdsManager manager = AppAdsManager.getInstance();
		if(manager == null) {
			AppAdsManager.initialize(getApplicationContext());
			manager = AppAdsManager.getInstance();
		}
		// getInstance can still return null after initialize, so this is checked again.
		if(manager != null) {
			manager.startAds(this, OverlayController.isOverlayShowing());
			manager.refreshAds();
		}

		// init promo manager
		PromoManager.init(this);

		MainAdsController.getInstance().showExit();
	}

	@Override
	public void onDestroy() {
		// Runs before super.onDestroy, so these happen before ActivityEx's finish notification and
		// AppManager.release.
		MainAdsController.getInstance().dismissDialog();
		AppAdsManager.destroyAds();
		PromoManager.reset();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		AppAdsManager adsManager = AppAdsManager.getInstance();
		if(adsManager != null) {
			adsManager.pauseAds();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MainAdsController.getInstance().onIdle();
		AppAdsManager adsManager = AppAdsManager.getInstance();
		if(adsManager != null) {
			adsManager.resumeAds();
		}
    }

	@Override
	public void onBackPressed() {
	    // the back key is ignored here
	}
}

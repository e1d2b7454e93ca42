/*
 * Builds the splash controller, then the main ads controller, which registers itself and sets its
 * instance.
 */
package app.ads;

import app.base.ModuleInitializer;
import app.butterfly.splash.SplashController;

/**
 * 初始化 Main 相关页面，例如：splash 页面.
 */

public class MainController extends ModuleInitializer {

    public MainController() {
        new SplashController();
        new MainAdsController();
    }
}

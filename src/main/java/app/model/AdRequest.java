package app.model;

import app.support.SystemUtils;

/**
 * The request code and the grant results of one permission request.
 */
public class AdRequest {
    public int[] grantResults;
    public int requestCode;

    /**
     * Same check MainAdsController.onPermissionResult runs on grantResults before resuming the home
     * window.
     */
    public boolean allGranted() {
        return SystemUtils.allGranted(grantResults);
    }
}

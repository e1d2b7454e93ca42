package app.model;

import app.support.SystemUtils;

/**
 * 广告请求参数.
 */
public class AdRequest {
    public int[] ids;
    public int count;

    /**
     * Same check onPermissionResult runs on ids before resuming the home window.
     */
    public boolean hasIds() {
        return SystemUtils.allGranted(ids);
    }
}

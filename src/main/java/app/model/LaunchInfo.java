package app.model;

import android.content.Intent;

/**
 * 启动 Activity 数据模型.
 */
public class LaunchInfo {
    /**
     * An activity result as ActivityEx hands it on; a new instance has a null intent and zero codes.
     */
    public Intent intent;
    public int    resultCode;
    public int    requestCode;
}

package app.model;

import android.content.Intent;

/**
 * 启动 Activity 数据模型.
 */
public class LaunchInfo {
    /**
     * A new instance has a null intent and zero code and flags.
     */
    public Intent intent;
    public int    code;
    public int    flags;
}

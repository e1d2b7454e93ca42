/*
 * Static helpers shared by the ad managers. platformId maps a configured platform name to the
 * numeric id that AdsInlandManager.selectManager switches on, and requiredPermissions builds the
 * permission list that the request methods hand to SystemUtils with a request code.
 * showAdsSettingsDialog shows a settings prompt with only a cancel button.
 */
package com.galreria.ads;

import app.base.StringIds;
import app.model.AdType;
import app.common.ResourceUtils;
import app.core.ui.dialog.DialogBuilder;
import app.support.SystemUtils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;

/**
 * AdsHelper
 */
public class AdsHelper {

    /**
     * 平台ID
     *
     * @param platform 平台名称
     * @return 广告平台ID
     */
    public static int platformId(String platform) {
        // Matching ignores case, so "QQ" and "qq" both give 3. A null or unknown name gives 0,
        // which AdsInlandManager treats as automatic rotation, and so does 1 for admob, since no
        // branch there handles it.
        if ("qq".equalsIgnoreCase(platform)) {
            return 3;
        } else if ("admob".equalsIgnoreCase(platform)) {
            return 1;
        } else if ("tt".equalsIgnoreCase(platform)) {
            return 5;
        } else if ("coop".equalsIgnoreCase(platform)) {
            return 4;
        }
        return 0;
    }

    /**
     * 返回展示允许必备的权限
     *
     * @param needLocation 是否需要位置权限
     * @return 返回必备的权限列表
     */
    public static ArrayList<String> requiredPermissions(boolean needLocation) {
        // The list always holds the phone-state permission and both storage permissions. Coarse
        // location is added only when it is asked for and the device runs API 28 (P) or later, so
        // needLocation on API 27 still yields three entries.
        ArrayList<String> perms = new ArrayList<>();
        // 默认权限 READ_PHONE_STATE
        perms.add(Manifest.permission.READ_PHONE_STATE);
        // 权限 外部存储
        perms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        perms.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Android API 28 位置权限
        if (needLocation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            perms.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        return perms;
    }

    /**
     * 请求广告所需权限
     */
    public static boolean requestPermissions(Activity activity, int requestCode) {
        return requestPermissionsWithLocation(activity, requestCode, false);
    }

    /**
     * @param activity        用于申请权限的 activity 实例
     * @param requestCode  请求代码
     * @param needLocation 是否需要位置权限
     * @return 返回值表示是否已经获得权限
     */
    public static boolean requestPermissionsWithLocation(Activity activity, int requestCode, boolean needLocation) {
        ArrayList<String> missPermissions = AdsHelper.requiredPermissions(needLocation);
        if (missPermissions.isEmpty()) {
            return true;
        }
        // The full list is passed each time; whether the result means the permissions are already
        // granted is decided by SystemUtils.requestPermissionsIfNeeded.
        return SystemUtils.requestPermissionsIfNeeded(activity, requestCode, missPermissions.toArray(new String[0]));
    }

    /**
     * 请求权限
     */
    public static boolean requestPermissionsDefault(Activity activity, boolean needLocation) {
        // The shared AdType.permissionRequestCode is handled in AdsQQManager.onPermissionResult
        // by rebuilding and preloading both ad kinds.
        return requestPermissionsWithLocation(activity, AdType.permissionRequestCode, needLocation);
    }

    /**
     * 显示打开的设置弹窗
     */
    public static void showAdsSettingsDialog(Context context) {
        DialogBuilder builder = new DialogBuilder(context);
        builder.setTitle(StringIds.settings_ad);
        builder.setMessage(StringIds.settings_ad_context);
        // The dialog gets this single cancel button and no other action.
        builder.addButton(144471, ResourceUtils.getString(StringIds.cancel));
        builder.show();
    }
}

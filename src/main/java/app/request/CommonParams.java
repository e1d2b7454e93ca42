/*
 * Builds a new map of client and device descriptors on each call, from app info, device info and
 * the current network type. RequestFactory attaches these to a request as headers.
 */
package app.request;

import app.common.AppInfo;
import app.common.AppInfoUtils;
import app.common.DeviceInfo;
import app.support.NetworkUtils;

import java.util.HashMap;

/**
 * 公共参数
 */

public class CommonParams {
    public static HashMap<String,String> getCommonParams(){
        HashMap<String,String> params=new HashMap<String,String>();
        AppInfo info= AppInfoUtils.getAppInfo();
        DeviceInfo deviceInfo= AppInfoUtils.getDeviceInfo();
        params.put("os","android");
        params.put("osv", deviceInfo.osVersion);
        params.put("ch", info.marketChannel);
        params.put("ver", info.versionName);
        params.put("token", "");
        params.put("uuid", deviceInfo.uuid);
        params.put("net", String.valueOf(NetworkUtils.getNetworkType()));
        params.put("ac", "");
        params.put("ma", deviceInfo.manufacturer);
        // The timestamp is taken in milliseconds when the map is built, so each map carries its
        // own time.
        params.put("t", String.valueOf(System.currentTimeMillis()));

        params.put("im", deviceInfo.imei);
        params.put("devid", deviceInfo.deviceId);
        params.put("devna", deviceInfo.deviceName);

        // A missing device token is sent as an empty value rather than null.
        String token="";
        if(deviceInfo.deviceToken!=null){
            token=deviceInfo.deviceToken;
        }
        params.put("devtoken", token);
        return params;
    }
}

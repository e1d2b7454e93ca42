/*
 * Plain holder that AppInfoUtils.initAppInfo fills once and that getDeviceInfo hands out.
 */
package app.common;

/**
 * Device data sent as request headers; every field but deviceToken is non-null.
 */
public class DeviceInfo {
    public String osVersion;
    public String uuid;
    public String manufacturer;
    public String imei;
    public String deviceId;
    public String deviceName;
    public String deviceToken;
}

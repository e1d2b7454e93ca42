/*
 * Plain holder for the version name and market channel that AppInfoUtils.initAppInfo fills.
 */
package app.common;

public class AppInfo {
    public String marketChannel;
    public String versionName;
}

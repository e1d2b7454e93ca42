/*
 * Static helpers that send page and event reports to StatsManager under fixed category, action and
 * label strings. Boolean arguments choose between two label values, and the settings time is sent
 * as a decimal string.
 */
package app.butterfly.stats;

import app.stats.StatsManager;

public class ButterflyStats {
    public static void reportHomePage() {
        StatsManager.trackPage("home_page");
    }
    public static void reportUnlockShow(boolean click) {
        StatsManager.trackEventValue("unlock", "show", click ? "click" : "show");
    }

    public static void reportUnlockState(boolean success) {
        StatsManager.trackEventValue("unlock", "state", success ? "success" : "failed");
    }

    public static void reportButterflyId(String id) {
        StatsManager.trackEventValue("butterfly_id", "butterfly_id", id);
    }

    public static void reportSettingClick() {
        StatsManager.trackEventValue("setting", "setting", "setting");
    }

    public static void reportSettingTime(int sec) {
        StatsManager.trackEventValue("setting", "time", String.valueOf(sec));
    }
}

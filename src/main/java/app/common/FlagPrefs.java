/*
 * Wraps one private SharedPreferences file named flags. init must run first, since every method
 * goes through the static prefs field.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide flags in one preferences file.
 */
public class FlagPrefs {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("flags", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static String getString(String key) {
        // Returns null for a missing key, which AppInfoUtils uses to detect the first run.
        return prefs.getString(key, null);
    }

    public static void putBoolean(String key, boolean value) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // read right after already sees the new value.
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void putBoolean3(String key, boolean value) {
        // Does exactly what putBoolean does.
        putBoolean(key, value);
    }

    public static void putString2(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}

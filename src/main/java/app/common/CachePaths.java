/*
 * Keeps the absolute path of the app's cache directory, read once in init; getInstance returns
 * null until init has run.
 */
package app.common;

import android.content.Context;

public class CachePaths {
    private static CachePaths instance;
    private final String cacheDirPath;

    private CachePaths(Context context) {
        cacheDirPath = context.getCacheDir().getAbsolutePath();
    }

    public static void init(Context context) {
        instance = new CachePaths(context);
    }

    public static CachePaths getInstance() {
        return instance;
    }

    public String getCacheDirPath() {
        return cacheDirPath;
    }
}

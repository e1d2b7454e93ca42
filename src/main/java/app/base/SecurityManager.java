/*
 * Keeps one app-wide instance, which init creates from an Activity; getInstance returns null until
 * init has run. verify asks nativeVerify with the stored context. It answers false once
 * handleFailure has set libraryFailed, and also when the native method is not linked.
 */
package app.base;

import android.app.Activity;
import android.content.Context;

/**
 * The app's integrity check. The answer comes from the native library "appsecurity" only; when
 * the library is absent or could not be loaded, verify() answers false.
 */
public class SecurityManager {
    public static SecurityManager instance;

    public final Context context;
    public boolean libraryFailed;

    public SecurityManager(Context context) {
        this.context = context;
    }

    public static void init(Activity activity) {
        instance = new SecurityManager(activity);
    }

    public static SecurityManager getInstance() {
        return instance;
    }

    /**
     * Called when loading the native library failed.
     */
    public void handleFailure() {
        libraryFailed = true;
    }

    public boolean verify() {
        if (libraryFailed) {
            return false;
        }
        try {
            return nativeVerify(context);
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }

    public static native boolean nativeVerify(Context context);
}

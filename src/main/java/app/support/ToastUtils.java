/*
 * Shows short toasts from a string or a string resource, always through the application context,
 * so callers need no activity.
 */
package app.support;

import android.widget.Toast;

import app.base.ContextHolder;

/**
 * Short toasts through the application context.
 */
public class ToastUtils {

    public static void showToast(String text) {
        Toast.makeText(ContextHolder.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int textRes) {
        showToast(ContextHolder.getAppContext().getString(textRes));
    }
}

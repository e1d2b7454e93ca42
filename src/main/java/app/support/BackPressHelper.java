/*
 * Wraps an activity to close it or to send its task to the background; onBackPressed closes it.
 */
package app.support;

import android.app.Activity;

/**
 * What back does at the root page: the activity swallows the system back, so leaving goes
 * through here.
 */
public class BackPressHelper {
    public Activity activity;

    public BackPressHelper(Activity activity) {
        this.activity = activity;
    }

    public void finishActivity() {
        // The isFinishing check keeps finish from running a second time when back arrives while
        // the activity is already closing.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Keeps the app alive in the background.
     */
    public void moveActivityToBack() {
        if (activity != null) {
            activity.moveTaskToBack(true);
        }
    }

    public void onBackPressed() {
        finishActivity();
    }
}

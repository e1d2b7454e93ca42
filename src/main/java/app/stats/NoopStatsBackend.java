/*
 * Stats backend whose every method does nothing; StatsManager.createBackend returns it whenever no
 * other backend is chosen or can be built.
 */
package app.stats;

import android.content.Context;

public class NoopStatsBackend implements StatsBackend {
    public Context context;

    public NoopStatsBackend(Context context) {
        this.context = context;
    }

    @Override
    public void init() {

    }

    @Override
    public void trackPage(String page) {

    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void trackEvent(String category, String action, String label) {

    }

    @Override
    public void onPause(Context context) {

    }
}

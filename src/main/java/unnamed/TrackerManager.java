/*
 * Process-wide holder of the AnalyticsTracker taken from AnalyticsManager. initialize must run
 * exactly once before getInstance. Both methods lock the class and throw IllegalStateException on
 * a second initialize or an early getInstance.
 */
package unnamed;

import android.content.Context;

public final class TrackerManager {
    private static TrackerManager instance;

    public final AnalyticsTracker tracker;

    private TrackerManager(Context context) {
        AnalyticsManager analytics = AnalyticsManager.getInstance(context);
        tracker = analytics.tracker;
    }

    public static synchronized void initialize(Context context) {
        if (instance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }

        instance = new TrackerManager(context);
    }

    public static synchronized TrackerManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }

        return instance;
    }
}

package unnamed;

import android.content.Context;

/**
 * STAND-IN for the analytics service (not rebuilt): hands out one tracker that records nothing.
 */
public final class AnalyticsManager {
    private static AnalyticsManager instance;

    public final AnalyticsTracker tracker = new AnalyticsTracker();

    public static synchronized AnalyticsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }
}

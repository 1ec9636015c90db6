package unnamed;

/**
 * STAND-IN for the analytics service's tracker (not rebuilt): nothing in the app sends through it.
 */
public final class AnalyticsTracker {
}

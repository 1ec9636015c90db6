package unnamed;

import android.content.Context;

/**
 * The process-wide state of the launcher. context is set by LauncherApplication.onCreate; the rest is
 * made on first use.
 */
public final class App {
    public static Context context;
    private static App instance;

    public static synchronized App getInstance() {
        if (instance == null) {
            init();
            instance = new App();
        }
        return instance;
    }

    /** Checks that the application context is there; everything in App reads it. */
    public static void init() {
        if (context == null) {
            throw new IllegalStateException("App.context is not set: LauncherApplication.onCreate has not run");
        }
    }
}

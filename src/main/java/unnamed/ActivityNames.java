package unnamed;

import android.net.Uri;

/**
 * Class names of the app's activities and the provider tables that list them.
 */
public final class ActivityNames {
    public static final String LAUNCHER_ACTIVITY = "com.we.launcher.Launcher";

    /** The meta groups of the remote config (MetaGroupTask). */
    public static final class Entry {
        public static final Uri uri = Uri.parse("content://com.talrolor.launcher.settings/metagroup");
    }
}

package unnamed;

import android.net.Uri;

/**
 * Class names of the app's activities and the provider tables that list them.
 */
public final class ActivityNames {
    public static final String LAUNCHER_ACTIVITY = "com.we.launcher.Launcher";
    public static final String THEME_ACTIVITY = "com.we.store.activities.ThemeStoreActivity";
    public static final String WALLPAPER_ACTIVITY = "com.we.store.activities.WallpaperStoreActivity";

    /** The meta groups of the remote config (MetaGroupTask). */
    public static final class Entry {
        public static final Uri uri = Uri.parse("content://com.talrolor.launcher.settings/metagroup");
    }
}

package unnamed;

import android.net.Uri;

/** Activity class names the launcher treats specially, and the launcher provider's table URIs. */
public final class ActivityNames {
    public static final String LAUNCHER_ACTIVITY = "com.we.launcher.Launcher";
    /** The stand-in home activity used to reset the default home; kept out of the recents. */
    public static final String EXCLUDED_ACTIVITY = "com.we.settings.activities.MockHomeActivity";
    public static final String THEME_ACTIVITY = "com.we.store.activities.ThemeStoreActivity";
    public static final String WALLPAPER_ACTIVITY = "com.we.store.activities.WallpaperStoreActivity";
    public static final String THEMES_CLASS = THEME_ACTIVITY;
    public static final String WALLPAPER_CLASS = WALLPAPER_ACTIVITY;
    /** The all-apps drawer's entry: a view of the launcher, opened in place by its DRAWER action. */
    public static final String DRAWER_CLASS = "com.we.launcher.AllAppsView";

    private ActivityNames() {
    }

    public static final class Favorites {
        public static final Uri CONTENT_URI = Uri.parse("content://com.talrolor.launcher.settings/favorites");
        public static final Uri CONTENT_URI_NO_NOTIFICATION =
            Uri.parse("content://com.talrolor.launcher.settings/favorites?notify=false");

        public static Uri getContentUri(long id) {
            return Uri.parse("content://com.talrolor.launcher.settings/favorites/" + id);
        }
    }

    /** The meta groups of the remote config (MetaGroupTask): icon, pakageName, className, title. */
    public static final class Entry {
        public static final Uri uri = Uri.parse("content://com.talrolor.launcher.settings/metagroup");
    }

    public static final class WorkspaceScreens {
        public static final Uri CONTENT_URI = Uri.parse("content://com.talrolor.launcher.settings/workspaceScreens");
    }
}

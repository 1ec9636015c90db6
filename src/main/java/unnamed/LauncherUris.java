/*
 * Holds the content URIs for theme and wallpaper lists served by one settings provider authority,
 * with themes and wallpapers in separate nested classes. Each fixed URI has notify=true as its
 * query.
 */
package unnamed;

import android.net.Uri;

public final class LauncherUris {
    public final static class ThemeUris implements ColumnsContract {
        public static final Uri hotTheme = Uri.parse("content://com.talrolor.launcher.settings/hot_theme?notify=true");
        public static final Uri newTheme = Uri.parse("content://com.talrolor.launcher.settings/new_theme?notify=true");
        public static final Uri suggestTheme = Uri.parse("content://com.talrolor.launcher.settings/suggest_theme?notify=true");
        public static final Uri downloadedTheme = Uri.parse("content://com.talrolor.launcher.settings/downloaded_theme?notify=true");

        /**
         * Builds an item URI under the given path segment. For example, id 42, type hot_theme and
         * notify false give .../hot_theme/42?notify=false. The type is inserted unescaped, so it
         * must be a plain path segment.
         */
        public static Uri buildUri(long id, String type, boolean notify) {
            return Uri.parse("content://com.talrolor.launcher.settings/" + type + "/" + id + "?notify=" + notify);
        }
    }

    public final static class WallpaperUris implements ColumnsContract {
        public static final Uri hotWallpaper = Uri.parse("content://com.talrolor.launcher.settings/hot_wallpaper?notify=true");
        public static final Uri newWallpaper = Uri.parse("content://com.talrolor.launcher.settings/new_wallpaper?notify=true");
        public static final Uri suggestWallpaper = Uri.parse("content://com.talrolor.launcher.settings/suggest_wallpaper?notify=true");
        public static final Uri downloadedWallpaper = Uri.parse("content://com.talrolor.launcher.settings/downloaded_wallpaper?notify=true");
    }
}

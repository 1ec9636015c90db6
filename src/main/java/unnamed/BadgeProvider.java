package unnamed;

import android.net.Uri;

/**
 * The unread counts per activity (table badge of LauncherProvider: _id, _count, packageName, className).
 */
public final class BadgeProvider {

    public static final class BadgeUris {
        public static final Uri notifyOnUri = Uri.parse("content://com.talrolor.launcher.settings/badge?notify=true");
    }
}

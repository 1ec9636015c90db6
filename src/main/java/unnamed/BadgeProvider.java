package unnamed;

import android.net.Uri;

/**
 * The badge table of the launcher provider: unread counts per activity (_count, packageName,
 * className). Writers notify BadgeUris.notifyOnUri once after a batch; the launcher's
 * ContentChangeObserver watches Badges.CONTENT_URI and rereads the table.
 */
public final class BadgeProvider {

    public static final class Badges {
        public static final Uri CONTENT_URI = Uri.parse("content://com.talrolor.launcher.settings/badge");
    }

    public static final class BadgeUris {
        public static final Uri notifyOnUri = Uri.parse("content://com.talrolor.launcher.settings/badge?notify=true");
    }
}

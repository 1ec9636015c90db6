/*
 * Holds content URIs for the store and system notification tables of the launcher settings
 * provider, each carrying a notify=true query parameter.
 */
package unnamed;

import android.net.Uri;

public final class NotificationUris {

    public static final class StoreNotification implements ColumnsContract {
        public static final Uri STORE_URI = Uri.parse("content://com.talrolor.launcher.settings/store_notification?notify=true");
    }

    public static final class SystemNotification implements ColumnsContract {
        public static final Uri SYSTEM_URI = Uri.parse("content://com.talrolor.launcher.settings/system_notification?notify=true");
    }
}

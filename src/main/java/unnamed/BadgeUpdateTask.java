package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

/**
 * For each record, inserts a row for its packageName and className pair when none exists, or
 * updates _count when the stored value differs. Observers of notifyOnUri are told once, after the
 * whole list.
 */
final class BadgeUpdateTask implements Runnable {

    final ConfigManager manager;
    final List list;
    final ContentResolver resolver;
    final ContentValues values;

    BadgeUpdateTask(ConfigManager manager, List list, ContentResolver resolver, ContentValues values) {
        this.manager = manager;
        this.list = list;
        this.resolver = resolver;
        this.values = values;
    }

    @Override
    public void run() {
        try {
            for (BadgeRecord record : (List<BadgeRecord>) list) {
                String[] projection = new String[]{"_id", "_count"};
                // String.valueOf turns a null name into the text "null", which is then matched
                // literally.
                String[] selectionArgs = new String[]{String.valueOf(record.packageName), String.valueOf(record.className)};
                Cursor cursor = resolver.query(BadgeProvider.BadgeUris.notifyOnUri, projection, "packageName=? AND className=?", selectionArgs, null);
                int id;
                int count;
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        id = cursor.getInt(0);
                        count = cursor.getInt(1);
                    } else {
                        // An id of -1 marks that no row exists for this pair.
                        id = -1;
                        count = 0;
                    }

                    cursor.close();
                } else {
                    id = -1;
                    count = 0;
                }

                if (id == -1) {
                    values.put("_count", record.value);
                    values.put("packageName", record.packageName);
                    values.put("className", record.className);
                    resolver.insert(BadgeProvider.BadgeUris.notifyOnUri, values);
                } else if (count != record.value) {
                    values.put("_count", record.value);
                    resolver.update(BadgeProvider.BadgeUris.notifyOnUri, values, "_id=" + id, null);
                }
            }

            // Any exception skips the remaining records and this notification.
            resolver.notifyChange(BadgeProvider.BadgeUris.notifyOnUri, null);
        } catch (Exception e) {
            // badge sync errors are ignored
        }
    }
}

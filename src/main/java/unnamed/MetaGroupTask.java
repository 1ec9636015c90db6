/*
 * Background task that adds each meta group not yet stored to the activity-names provider,
 * matching on package name. For each group it queries for a row with the same package and inserts
 * icon, package, class name and title only when no row is found or the stored value is empty. One
 * ContentValues instance is reused for every insert. Any exception ends the loop, so the groups
 * after it are skipped.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.List;

final class MetaGroupTask implements Runnable {

    final ConfigManager manager;
    final List list;
    final ContentResolver resolver;
    final ContentValues values;

    MetaGroupTask(ConfigManager manager, List list, ContentResolver resolver, ContentValues values) {
        this.manager = manager;
        this.list = list;
        this.resolver = resolver;
        this.values = values;
    }

    @Override
    public void run() {
        try {
            for (MetaGroup group : (List<MetaGroup>) list) {
                String[] projection = new String[]{"pakageName"};
                String[] selectionArgs = new String[]{String.valueOf(group.packageName)};
                Cursor cursor = resolver.query(ActivityNames.Entry.uri, projection, "pakageName=?", selectionArgs, null);
                String storedPackage;
                // A null cursor is treated the same as no matching row.
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        storedPackage = cursor.getString(0);
                    } else {
                        storedPackage = null;
                    }

                    cursor.close();
                } else {
                    storedPackage = null;
                }

                if (TextUtils.isEmpty(storedPackage)) {
                    // All four keys are overwritten each time, so values from the previous group
                    // never carry over.
                    values.put("icon", group.icon);
                    values.put("pakageName", group.packageName);
                    values.put("className", group.className);
                    values.put("title", group.title);
                    resolver.insert(ActivityNames.Entry.uri, values);
                }
            }
        } catch (Exception e) {
            // meta group sync errors are ignored
        }
    }
}

/*
 * Reads app categories and icon data from two SQLite databases. appDb is queried through table
 * "a", keyed by package in column "p", and iconDb through table "icons", keyed by component string
 * in column "cn". Batch lookups build a quoted IN list from package names, while icon metadata is
 * loaded once into an in-memory map keyed by component string. Every query catches its own
 * exceptions, closes its cursor and returns an empty result or null instead of throwing. init sets
 * only iconDb, so appDb has to be assigned before the package lookups run.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;

public final class AppIconStore {
    public static AppIconStore instance;
    public SQLiteDatabase appDb;
    public SQLiteDatabase iconDb;
    /**
     * Keyed by ComponentName.toString(), the same string form stored in column "cn"; only
     * getIconInfo fills it.
     */
    private final HashMap<String, IconInfo> iconCache = new HashMap();

    public final void init(Context context, SQLiteDatabase iconDb) {
        this.iconDb = iconDb;
        BitmapUtil.init(context);
    }

    /**
     * DatabaseManager caches handles per name, so repeated calls with the same name return the
     * same database.
     */
    public static SQLiteDatabase openDatabase(Context context, String dbName) {
        DatabaseManager.init(context);
        return DatabaseManager.getInstance().openDatabase(dbName);
    }

    /**
     * Maps each package name to a CategoryItem whose categoryId comes from column "i". Apps
     * without a component are left out of the IN list. A null list or a failed query yields an
     * empty or partial map.
     */
    public final HashMap<String, CategoryItem> getAppInfos(ArrayList<AppInfo> apps) {
        CategoryItem item;
        Cursor cursor = null;
        HashMap<String, CategoryItem> infos = new HashMap();
        try {
            StringBuilder conditionBuilder = new StringBuilder();
            for (int i = 0; i < apps.size(); i++) {
                // sqlEscapeString quotes each name and escapes inner quotes. Packages a and b
                // become 'a','b'. An app without a component (a web shortcut) has no package.
                if (((AppInfo) apps.get(i)).componentName == null) {
                    continue;
                }
                if (conditionBuilder.length() > 0) {
                    conditionBuilder.append(",");
                }
                conditionBuilder.append(DatabaseUtils.sqlEscapeString(((AppInfo) apps.get(i)).componentName.getPackageName()));
            }
            // If every app was skipped, the list is empty and the clause reads "p IN ()", which
            // SQLite accepts as matching no rows.
            cursor = this.appDb.query("a", null, "p IN (" + conditionBuilder.toString() + ")", null, null, null, null);
            int iconIndex = cursor.getColumnIndex("i");
            int packageIndex = cursor.getColumnIndex("p");
            while (cursor != null && cursor.moveToNext()) {
                item = new CategoryItem();
                item.name = cursor.getString(packageIndex);
                item.categoryId = cursor.getInt(iconIndex);
                // When several rows share a package, the first row read wins.
                if (!infos.containsKey(item.name)) {
                    infos.put(item.name, item);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infos;
    }

    /**
     * Returns which of the given package names appear in table "a", in cursor order with
     * duplicates removed; the membership check on the list is linear for each row. Each name goes
     * through String.valueOf, so a null entry becomes the quoted text "null".
     */
    public final ArrayList<String> getExistingPackages(ArrayList<String> packages) {
        Cursor cursor = null;
        ArrayList<String> existings = new ArrayList();
        try {
            StringBuilder conditionBuilder = new StringBuilder();
            for (int i = 0; i < packages.size(); i++) {
                conditionBuilder.append(DatabaseUtils.sqlEscapeString(String.valueOf(packages.get(i))));
                if (i < packages.size() - 1) {
                    conditionBuilder.append(",");
                }
            }
            cursor = this.appDb.query("a", null, "p IN (" + conditionBuilder.toString() + ")", null, null, null, null);
            int iconIndex = cursor.getColumnIndex("i");
            int packageIndex = cursor.getColumnIndex("p");
            while (cursor != null && cursor.moveToNext()) {
                CategoryItem item = new CategoryItem();
                item.name = cursor.getString(packageIndex);
                item.categoryId = cursor.getInt(iconIndex);
                if (!existings.contains(item.name)) {
                    existings.add(item.name);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return existings;
    }

    /**
     * Decodes the blob in column "rn" of the first row whose "cn" equals componentName.toString().
     * Returns null when no row matches or any step throws.
     */
    public final Bitmap getIconBitmap(ComponentName componentName) {
        Cursor cursor = null;
        try {
            cursor = this.iconDb.query("icons", null, "cn=?", new String[]{componentName.toString()}, null, null, null);
            int blobIndex = cursor.getColumnIndex("rn");
            if (cursor.moveToNext()) {
                Bitmap decode = BitmapUtil.decode(cursor.getBlob(blobIndex));
                return decode;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public final IconInfo getIconInfo(ComponentName componentName) {
        // The cache is filled from the database only once, on the first lookup.
        if (!this.iconCache.isEmpty()) {
            return this.iconCache.containsKey(componentName.toString()) ? (IconInfo) this.iconCache.get(componentName.toString()) : null;
        }
        Cursor cursor = null;
        try {
            // Loads the whole table. If the table is empty, the cache stays empty and every later
            // call queries again. If a read fails midway, the rows read so far stay cached and the
            // table is never read again.
            cursor = this.iconDb.query("icons", null, null, null, null, null, null);
            int drawableIndex = cursor.getColumnIndex("rn");
            int packageIndex = cursor.getColumnIndex("pn");
            int componentIndex = cursor.getColumnIndex("cn");
            while (cursor.moveToNext()) {
                IconInfo iconInfo = new IconInfo();
                iconInfo.componentName = cursor.getString(componentIndex);
                iconInfo.resourceName = cursor.getString(drawableIndex);
                iconInfo.packageName = cursor.getString(packageIndex);
                // Rows with the same component string overwrite each other, so the last one read
                // is kept.
                this.iconCache.put(iconInfo.componentName, iconInfo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (this.iconCache.isEmpty() || !this.iconCache.containsKey(componentName.toString())) {
            return null;
        }
        return (IconInfo) this.iconCache.get(componentName.toString());
    }
}

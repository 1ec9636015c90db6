/*
 * Holds one theme's metadata and builds it from three sources: an installed theme app's resources,
 * rows of a cursor, or Gson JSON, where only the @Expose fields with their short serialized keys
 * take part. Both builders derive a thumbnail URL and four preview URLs from the numeric id.
 * write() stores the same six columns that fromCursor reads back. Equality and hash use id alone,
 * so two entries with the same id count as one in sets and maps.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.BaseColumns;

import java.io.Serializable;
import java.util.List;

public final class ThemeInfo implements ContentValuesWriter,Serializable {
    @Expose
    @SerializedName("id")
    public int id;
    @Expose
    @SerializedName("np")
    public String packageName;
    @Expose
    @SerializedName("na")
    public String name;
    @Expose
    @SerializedName("ca")
    public int category;
    @Expose
    @SerializedName("cd")
    public int countDownloaded;
    @Expose
    @SerializedName("ty")
    public int type;
    public boolean installed;
    public String iconPath;
    public String[] previewPaths;

    public String localPath;
    public String activityName;

    public ThemeInfo() {
    }

    /**
     * Reads a theme packaged as an app. type is always set to 1, but id and the URLs are filled
     * only when the package defines an integer resource named theme_id; otherwise id stays 0 and
     * iconPath and previewPaths stay null. The name comes from a theme_name string resource when
     * there is one. Throws if the package's resources cannot be loaded.
     */
    public ThemeInfo(ResolveInfo resolveInfo, PackageManager pm) throws PackageManager.NameNotFoundException {
        packageName = resolveInfo.activityInfo.applicationInfo.packageName;
        activityName = resolveInfo.activityInfo.name;
        Resources res = pm.getResourcesForApplication(packageName);
        int identifier = res.getIdentifier("theme_id","integer",packageName);
        type = 1;
        if (identifier > 0) {
            id = res.getInteger(identifier);
            iconPath = Urls.themeThumbsUrl + id + ".jpg";
            previewPaths = new String[4];

            for (int i = 0; i < 4; i++) {
                // Preview pages are numbered 1 to 4, so id 7 gives the detail prefix plus 7/1.jpg
                // through 7/4.jpg.
                previewPaths[i] = Urls.themeDetailsUrl + id + "/" + (i+1) + ".jpg";
            }
        }

        identifier = res.getIdentifier("theme_name", "string", packageName);
        if (identifier > 0)
            name = res.getString(identifier);
    }

    /**
     * Appends one ThemeInfo per row to target and leaves target untouched when the cursor is null
     * or closed. Each column lookup throws if its column is missing. installed is not stored in
     * the cursor; it is computed per row through PackageChecker.
     */
    public static void fromCursor(Cursor cursor, List<ThemeInfo> target) {
        App.getInstance();
        Context context = App.context;
        if (cursor == null || cursor.isClosed())
            return;

        final int columnId = cursor.getColumnIndexOrThrow(BaseColumns._ID);
        final int columnName = cursor.getColumnIndexOrThrow("name");
        final int columnPackage = cursor.getColumnIndexOrThrow("appId");
        final int columnCategory = cursor.getColumnIndexOrThrow("category");
        final int columnCountDownloaded = cursor.getColumnIndexOrThrow("countDownloaded");
        final int columnType = cursor.getColumnIndexOrThrow("type");

        // Rewinds before the loop so every row is read even if the cursor was already moved.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            ThemeInfo theme = new ThemeInfo();
            theme.id = cursor.getInt(columnId);
            theme.packageName = cursor.getString(columnPackage);
            theme.name = cursor.getString(columnName);
            theme.category = cursor.getInt(columnCategory);
            theme.type = cursor.getInt(columnType);
            theme.countDownloaded = cursor.getInt(columnCountDownloaded);
            theme.installed = PackageChecker.isPackageInstalled(context, theme.packageName);
            theme.iconPath = Urls.themeThumbsUrl + theme.id + ".jpg";

            theme.previewPaths = new String[4];
            for (int i = 0; i < 4; i++) {
                theme.previewPaths[i] = Urls.themeDetailsUrl + theme.id + "/" + (i+1) + ".jpg";
            }

            target.add(theme);
        }
    }

    @Override
    public boolean equals(Object other) {
        return this == other
                || (other instanceof ThemeInfo && id == ((ThemeInfo) other).id);
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public void write(ContentValues values) {
        values.put(BaseColumns._ID, id);
        values.put("appId", packageName);
        values.put("name", name);
        values.put("category", category);
        values.put("countDownloaded", countDownloaded);
        values.put("type", type);
    }
}

/*
 * A content provider over a local SQLite database. Each request URI is parsed by SqlArguments into
 * a table name plus either the caller's selection or an `_id=?` clause, and the CRUD methods pass
 * these to DatabaseHelper. Writes notify observers of the request URI unless it carries
 * notify=false. DatabaseHelper caches the highest ids of favorites and workspaceScreens and
 * advances the cache on inserts so that generated ids stay ahead of stored rows. setAllApps seeds
 * the first layout through the same id generators, but only while no screen rows exist.
 */
package com.we.launcher;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;

import unnamed.AppInfo;
import unnamed.AppShortcutInfo;

/**
 * The launcher's database, authority com.talrolor.launcher.settings. A URI names a table, and an item
 * by its _id: content://com.talrolor.launcher.settings/table[/id][?notify=false]. Each area's tables
 * are in TABLES.
 */
public class LauncherProvider extends ContentProvider {
    /**
     * Used to build the URIs that insert returns, so it must match the authority under which this
     * provider is registered.
     */
    public static final String AUTHORITY = "com.talrolor.launcher.settings";
    static final String DATABASE_NAME = "launcher.db";
    /**
     * TABLES runs only from DatabaseHelper.onCreate, when the database file is first created;
     * onUpgrade has no statements.
     */
    static final int DATABASE_VERSION = 1;

    /** Each table's CREATE statement. */
    static final String[] TABLES = {
        "CREATE TABLE favorites (_id INTEGER PRIMARY KEY, title TEXT, intent TEXT, container INTEGER,"
            + " screen INTEGER, cellX INTEGER, cellY INTEGER, spanX INTEGER, spanY INTEGER, itemType INTEGER,"
            + " appWidgetId INTEGER NOT NULL DEFAULT -1, appWidgetProvider TEXT, iconType INTEGER,"
            + " iconPackage TEXT, iconResource TEXT, icon BLOB, uri TEXT, displayMode INTEGER,"
            + " flag INTEGER NOT NULL DEFAULT 0, lastRuntime INTEGER NOT NULL DEFAULT 0,"
            + " runningCount INTEGER NOT NULL DEFAULT 0, firstInstallTime INTEGER NOT NULL DEFAULT 0,"
            + " folderCategory INTEGER NOT NULL DEFAULT -1, modified INTEGER NOT NULL DEFAULT 0)",
        "CREATE TABLE workspaceScreens (_id INTEGER PRIMARY KEY, screenRank INTEGER, modified INTEGER NOT NULL DEFAULT 0)",
        "CREATE TABLE hot_theme (_id INTEGER PRIMARY KEY, appId TEXT, name TEXT, category INTEGER,"
            + " countDownloaded INTEGER, type INTEGER, modified INTEGER NOT NULL DEFAULT 0)",
        "CREATE TABLE new_theme (_id INTEGER PRIMARY KEY, appId TEXT, name TEXT, category INTEGER,"
            + " countDownloaded INTEGER, type INTEGER, modified INTEGER NOT NULL DEFAULT 0)",
        "CREATE TABLE suggest_theme (_id INTEGER PRIMARY KEY, appId TEXT, name TEXT, category INTEGER,"
            + " countDownloaded INTEGER, type INTEGER, modified INTEGER NOT NULL DEFAULT 0)",
        "CREATE TABLE downloaded_theme (_id INTEGER PRIMARY KEY, appId TEXT, name TEXT, category INTEGER,"
            + " countDownloaded INTEGER, type INTEGER, modified INTEGER NOT NULL DEFAULT 0)",
        "CREATE TABLE hot_wallpaper (_id INTEGER PRIMARY KEY, category INTEGER, count INTEGER, type INTEGER,"
            + " version INTEGER, modified INTEGER NOT NULL DEFAULT 0)",
        "CREATE TABLE new_wallpaper (_id INTEGER PRIMARY KEY, category INTEGER, count INTEGER, type INTEGER,"
            + " version INTEGER, modified INTEGER NOT NULL DEFAULT 0)",
        "CREATE TABLE suggest_wallpaper (_id INTEGER PRIMARY KEY, category INTEGER, count INTEGER, type INTEGER,"
            + " version INTEGER, modified INTEGER NOT NULL DEFAULT 0)",
        "CREATE TABLE downloaded_wallpaper (_id INTEGER PRIMARY KEY, category INTEGER, count INTEGER, type INTEGER,"
            + " version INTEGER, modified INTEGER NOT NULL DEFAULT 0)",
        "CREATE TABLE spin (_id TEXT, point INTEGER, numSpin INTEGER, lastTimeSpin INTEGER, totalDayConsecutive INTEGER,"
            + " addMoreSpin INTEGER)",
        "CREATE TABLE card (_id INTEGER PRIMARY KEY, code TEXT, value INTEGER, network INTEGER, type INTEGER, modified INTEGER)",
        "CREATE TABLE user (_id INTEGER PRIMARY KEY, token TEXT, tokenId TEXT, id TEXT, name TEXT, phone TEXT, email TEXT,"
            + " avatar TEXT, level TEXT, referralCode TEXT, deviceInfo TEXT, apiEndpoint TEXT, carrier TEXT, platform TEXT,"
            + " sdkInfo TEXT, isVerified INTEGER, inWhiteList INTEGER)",
        "CREATE TABLE system_notification (_id INTEGER PRIMARY KEY, type INTEGER, title TEXT, content TEXT, icon TEXT,"
            + " background TEXT, button TEXT, buttonBackground TEXT, action TEXT)",
        "CREATE TABLE store_notification (_id INTEGER PRIMARY KEY, type INTEGER, title TEXT, content TEXT, appId TEXT,"
            + " thumb TEXT, extras TEXT, status INTEGER NOT NULL DEFAULT 0)",
        "CREATE TABLE badge (_id INTEGER PRIMARY KEY, _count INTEGER, packageName TEXT, className TEXT)",
        "CREATE TABLE metagroup (_id INTEGER PRIMARY KEY, icon TEXT, pakageName TEXT, className TEXT, title TEXT)",
        "CREATE TABLE trend (_id INTEGER PRIMARY KEY, type INTEGER, date INTEGER, data TEXT, icon TEXT, link TEXT)",
        // area: nothing writes modified, the list is sorted by it: the time a city is added
        "CREATE TABLE area (_id INTEGER PRIMARY KEY, name TEXT,"
            + " modified INTEGER NOT NULL DEFAULT (CAST((julianday('now') - 2440587.5) * 86400000 AS INTEGER)))",
        "CREATE TABLE weather_hours (_id INTEGER PRIMARY KEY AUTOINCREMENT, temp REAL, tempH REAL, tempL REAL,"
            + " humidity TEXT, time INTEGER, wind TEXT, code INTEGER, res TEXT, cityId INTEGER, cityName TEXT)",
    };

    /**
     * Assigned in onCreate and shared by every operation below, including setAllApps and
     * loadPackageItems, so none of them may run before onCreate.
     */
    public DatabaseHelper dbHelper;

    @Override
    public boolean onCreate() {
        // Constructing the helper does not open the file; SQLiteOpenHelper opens it, and runs
        // DatabaseHelper.onCreate if needed, on the first getWritableDatabase or
        // getReadableDatabase call.
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        SqlArguments args = new SqlArguments(uri, null, null);
        return TextUtils.isEmpty(args.where) ? "vnd.android.cursor.dir/" + args.table
                : "vnd.android.cursor.item/" + args.table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // For an item URI the caller's selection must be empty, otherwise SqlArguments throws
        // before any query runs.
        SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(args.table);
        Cursor result = qb.query(dbHelper.getWritableDatabase(), projection, args.where, args.args, null, null, sortOrder);
        // Watching the request URI lets the cursor's users be told of changes when notifyChange is
        // later called for the same URI.
        result.setNotificationUri(getContext().getContentResolver(), uri);
        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the table segment is used; an id in the URI does not pick the new row's _id, which
        // comes from values or from SQLite.
        SqlArguments args = new SqlArguments(uri, null, null);
        // Going through the helper rather than the database directly keeps its cached maximum ids
        // current.
        long rowId = dbHelper.insert(args.table, values);
        // SQLiteDatabase.insert reports failure as -1; the caller gets null and no notification is
        // sent.
        if (rowId < 0) {
            return null;
        }
        // Built from AUTHORITY and the table alone, so query parameters such as notify are not
        // carried into the returned URI.
        Uri inserted = ContentUris.withAppendedId(Uri.parse("content://" + AUTHORITY + "/" + args.table), rowId);
        notifyChange(uri);
        return inserted;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SqlArguments args = new SqlArguments(uri, null, null);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Every row shares one transaction. dbHelper.insert calls getWritableDatabase again, but
        // SQLiteOpenHelper returns the same open database, so its inserts are part of this
        // transaction.
        db.beginTransaction();
        try {
            for (ContentValues row : values) {
                if (dbHelper.insert(args.table, row) < 0) {
                    // Returning before setTransactionSuccessful means the finally block ends the
                    // transaction without success, which rolls back the rows already inserted. No
                    // notification is sent. For example, if row 3 of 5 fails, no rows are kept and
                    // 0 is returned.
                    return 0;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(uri);
        // An empty array commits an empty transaction, still notifies, and returns 0.
        return values.length;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
        // A null where with a table-only URI applies to every row of the table.
        int count = dbHelper.getWritableDatabase().delete(args.table, args.where, args.args);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
        int count = dbHelper.getWritableDatabase().update(args.table, values, args.where, args.args);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    private void notifyChange(Uri uri) {
        // Only the exact value "false" suppresses the notification; a missing parameter or any
        // other value notifies.
        if (!"false".equals(uri.getQueryParameter("notify"))) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    /** The recommended apps of the metagroup table, as built-in entries of the app list. */
    public ArrayList<AppShortcutInfo> loadPackageItems() {
        ArrayList<AppShortcutInfo> items = new ArrayList<>();
        // The rows are read in _id order. Try-with-resources closes the cursor even when a column
        // lookup throws.
        try (Cursor c = dbHelper.getReadableDatabase().query("metagroup", null, null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                AppShortcutInfo item = new AppShortcutInfo();
                // "pakageName" is the spelling the metagroup table uses; getColumnIndexOrThrow
                // throws if a column is absent.
                item.packageName = c.getString(c.getColumnIndexOrThrow("pakageName"));
                item.className = c.getString(c.getColumnIndexOrThrow("className"));
                item.iconResourceName = c.getString(c.getColumnIndexOrThrow("icon"));
                item.title = c.getString(c.getColumnIndexOrThrow("title"));
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Receives the installed apps before each workspace load. A database without screens gets its
     * first layout: two screens, the clock (4x1) and the booster at the top of the first, and the
     * phone, messages, browser and camera apps in the hotseat. The other apps are added by the model.
     */
    public synchronized void setAllApps(ArrayList<AppInfo> apps) {
        // The method is synchronized, so two concurrent calls cannot both find the screen table
        // empty and seed two layouts.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Any existing screen row counts as an existing layout, and favorites are then left
        // untouched.
        if (DatabaseUtils.queryNumEntries(db, "workspaceScreens") > 0) {
            return;
        }
        long firstScreen = dbHelper.generateNewScreenId();
        // The two ids are consecutive. For example, if the cached maximum is 0, the screens get
        // ids 1 and 2, with ranks 0 and 1 from the loop below.
        long[] screens = {firstScreen, dbHelper.generateNewScreenId()};
        for (int rank = 0; rank < screens.length; rank++) {
            ContentValues v = new ContentValues();
            v.put("_id", screens[rank]);
            v.put("screenRank", rank);
            dbHelper.insert("workspaceScreens", v);
        }
        // Item types 1000 and 1001 are both placed with container -100 on the first screen. The
        // first item sits at cell (0,0) and spans 4 by 1, which fills the top row.
        insertItem(1000, null, null, -100, firstScreen, 0, 0, 4, 1);
        // cellY 1 is the row directly under the 4-by-1 item.
        insertItem(1001, null, null, -100, firstScreen, 0, 1, 1, 1);
        Intent[] hotseat = {new Intent(Intent.ACTION_DIAL), new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")),
            new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), new Intent(MediaStore.ACTION_IMAGE_CAPTURE)};
        int rank = 0;
        for (Intent intent : hotseat) {
            // This asks for the activity that handles the intent by default. It may be null, and
            // then the guard below skips the intent.
            ResolveInfo handler = getContext().getPackageManager().resolveActivity(intent, 0);
            for (AppInfo app : apps) {
                // Matching is by package only, and the first app in the list order whose package
                // matches is taken.
                if (handler != null && handler.activityInfo != null
                    && app.componentName.getPackageName().equals(handler.activityInfo.packageName)) {
                    // The stored intent is the app's own launch intent, not the hotseat intent.
                    // Screen and cellX both equal rank, so the slots fill from 0 with no gaps. For
                    // example, if no browser matches, the camera gets rank 2.
                    insertItem(0, app.title.toString(), app.intent.toUri(0), -101, rank, rank, 0, 1, 1);
                    rank++;
                    break;
                }
            }
        }
    }

    private void insertItem(int itemType, String title, String intent, long container, long screen, int cellX, int cellY,
                            int spanX, int spanY) {
        ContentValues v = new ContentValues();
        // A fresh id from the helper's favorites counter, so the new row cannot reuse an _id the
        // helper has already handed out.
        v.put("_id", dbHelper.generateNewItemId());
        v.put("itemType", itemType);
        v.put("title", title);
        v.put("intent", intent);
        v.put("container", container);
        v.put("screen", screen);
        v.put("cellX", cellX);
        v.put("cellY", cellY);
        v.put("spanX", spanX);
        v.put("spanY", spanY);
        // Set to 0 so that seeded items do not take the column default of -1.
        v.put("folderCategory", 0);
        dbHelper.insert("favorites", v);
    }

    /** Table, where clause and its arguments from a URI and the caller's selection. */
    static final class SqlArguments {
        final String table;
        final String where;
        final String[] args;

        SqlArguments(Uri uri, String selection, String[] selectionArgs) {
            // Exactly one or two segments are expected, and any further segments are ignored. An
            // empty path makes get(0) throw. For example, .../favorites/7 gives table favorites,
            // where "_id=?" and args {"7"}.
            java.util.List<String> segments = uri.getPathSegments();
            table = segments.get(0);
            if (segments.size() == 1) {
                where = selection;
                args = selectionArgs;
            } else if (TextUtils.isEmpty(selection)) {
                where = "_id=?";
                args = new String[] {segments.get(1)};
            } else {
                throw new UnsupportedOperationException("WHERE clause not supported: " + uri);
            }
        }
    }

    /** Opens launcher.db and hands out new ids for favorites and workspace screens. */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * A value of -1 means the maximum has not yet been read from the table; the generators
         * below load it on first use.
         */
        private long maxItemId = -1;
        private long maxScreenId = -1;

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The tables are created in TABLES order, only when the database file is new.
            for (String table : TABLES) {
                db.execSQL(table);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        long insert(String table, ContentValues values) {
            // The insert runs outside the lock. Only the cache update is synchronized, on the same
            // monitor as the generators, so an explicitly supplied _id larger than the cache
            // pushes later generated ids past it.
            long id = getWritableDatabase().insert(table, null, values);
            synchronized (this) {
                if (id >= 0 && "favorites".equals(table)) {
                    maxItemId = Math.max(maxItemId, id);
                } else if (id >= 0 && "workspaceScreens".equals(table)) {
                    maxScreenId = Math.max(maxScreenId, id);
                }
            }
            return id;
        }

        public synchronized long generateNewItemId() {
            if (maxItemId < 0) {
                maxItemId = maxId("favorites");
            }
            // Pre-increment returns the next unused id and records it. For example, with a cache
            // of 5 this returns 6 and leaves the cache at 6.
            return ++maxItemId;
        }

        public synchronized long generateNewScreenId() {
            if (maxScreenId < 0) {
                maxScreenId = maxId("workspaceScreens");
            }
            return ++maxScreenId;
        }

        private long maxId(String table) {
            // The table name is concatenated into the SQL; the only callers pass the fixed names
            // favorites and workspaceScreens.
            try (Cursor c = getReadableDatabase().rawQuery("SELECT MAX(_id) FROM " + table, null)) {
                // An aggregate query yields one row, so the 0 fallback applies only if the cursor
                // unexpectedly has no row.
                return c.moveToNext() ? c.getLong(0) : 0;
            }
        }
    }
}

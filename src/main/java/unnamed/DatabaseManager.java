/*
 * Opens prepackaged SQLite databases. On first use a database is copied from the app's assets into
 * a "databases" folder under the cache directory, then opened and kept in a per-name map. A
 * boolean for each database name in a private SharedPreferences file records a finished copy, so
 * the copy is redone only when that flag is missing or the file has gone. init must run before
 * getInstance returns a non-null singleton, and the context passed to the first init is the one
 * every later call uses.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class DatabaseManager {
    private static DatabaseManager _instance = null;

    public static DatabaseManager getInstance() {
        return _instance;
    }

    /**
     * Later calls keep the first instance and ignore their context.
     */
    public static void init(Context context) {
        if (_instance == null) {
            _instance = new DatabaseManager(context);
        }
    }

    public Map<String, SQLiteDatabase> databases;

    public Context context;

    private DatabaseManager(Context context) {
        this.databases = new HashMap();
        this.context = null;
        this.context = context;
    }

    public final SQLiteDatabase openDatabase(String dbName) {
        SQLiteDatabase db = null;
        String root;
        SharedPreferences appPrefs;
        // The cached handle is checked first, so each name is opened only once per process.
        if (this.databases.get(dbName) != null) {
            db = (SQLiteDatabase) this.databases.get(dbName);
        } else if (this.context != null) {
            root = getDatabaseDir(this.context);
            String fullPath = getDatabasePath(this.context, dbName);
            File dbFile = new File(fullPath);
            // The preference file name is the class's toString, "class unnamed.DatabaseManager".
            appPrefs = this.context.getSharedPreferences(DatabaseManager.class.toString(), Context.MODE_PRIVATE);
            // Copies again when the copy was never recorded or the file is gone. For example,
            // after deleteDatabase the flag is still true but the file is missing, so the asset is
            // copied once more.
            if (!appPrefs.getBoolean(dbName, false) || !dbFile.exists()) {
                File pathFile = new File(root);
                if ((pathFile.exists() || pathFile.mkdirs()) && copyAsset(dbName, fullPath)) {
                    appPrefs.edit().putBoolean(dbName, true).commit();
                } else {
                    // Returns null when the folder cannot be created or the asset copy fails. The
                    // flag stays false, so the next call tries again.
                    return db;
                }
            }
            // Flag 16 is SQLiteDatabase.NO_LOCALIZED_COLLATORS combined with OPEN_READWRITE, which
            // is zero, so the file opens writable without the LOCALIZED collator.
            db = SQLiteDatabase.openDatabase(fullPath, null, 16);
            if (db != null) {
                this.databases.put(dbName, db);
            }
        }
        return db;
    }

    public static String getDatabaseDir(Context context) {
        return String.format(context.getCacheDir().getAbsolutePath() + File.separator + "databases", new Object[]{context.getApplicationInfo().packageName});
    }

    public static String getDatabasePath(Context context, String dbName) {
        return getDatabaseDir(context) + File.separator + dbName;
    }

    /**
     * Returns true only after the whole source has been copied; a missing source or any exception
     * gives false. An existing destination is overwritten, and a failed copy may leave a partial
     * file behind.
     */
    public static boolean copyFile(File sourceFile, String destFile) {
        InputStream iStream = null;
        OutputStream oStream = null;
        try {
            if (sourceFile.exists()) {
                iStream = new FileInputStream(sourceFile);
                oStream = new FileOutputStream(destFile);
                byte[] buffer = new byte[1024];
                while (true) {
                    int length = iStream.read(buffer);
                    if (length <= 0) {
                        break;
                    }
                    oStream.write(buffer, 0, length);
                }
                iStream.close();
                oStream.close();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (iStream != null) {
                    iStream.close();
                }
                if (oStream != null) {
                    oStream.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Copies a raw resource, looked up by name in another installed package's resources, to
     * destFile. A null name, or an id of 0 (what getIdentifier returns when nothing matches),
     * gives false without creating the file.
     */
    public final boolean copyRawResource(String appPackage, String raw, String destFile) {
        InputStream iStream = null;
        OutputStream oStream = null;
        try {
            Resources resources = this.context.getPackageManager().getResourcesForApplication(appPackage);
            if (raw != null) {
                int rawId = resources.getIdentifier(raw, "raw", appPackage);
                if (rawId > 0) {
                    iStream = resources.openRawResource(rawId);
                    oStream = new FileOutputStream(destFile);
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int length = iStream.read(buffer);
                        if (length <= 0) {
                            break;
                        }
                        oStream.write(buffer, 0, length);
                    }
                    iStream.close();
                    oStream.close();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (iStream != null) {
                    iStream.close();
                }
                if (oStream != null) {
                    oStream.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return false;
    }

    private boolean copyAsset(String asset, String destFile) {
        InputStream iStream = null;
        OutputStream oStream = null;
        try {
            // A missing asset throws here, so the method returns false before any destination file
            // is created.
            iStream = this.context.getAssets().open(asset);
            oStream = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            while (true) {
                int length = iStream.read(buffer);
                if (length > 0) {
                    oStream.write(buffer, 0, length);
                } else {
                    iStream.close();
                    oStream.close();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (iStream != null) {
                    iStream.close();
                }
                if (oStream != null) {
                    oStream.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return false;
        }
    }

    /**
     * The cached handle is closed and dropped first, so a later openDatabase opens the fresh file
     * instead of a stale handle. Returns false when no file exists.
     */
    public final boolean deleteDatabase(String dbName) {
        if (this.databases.get(dbName) != null) {
            ((SQLiteDatabase) this.databases.get(dbName)).close();
            this.databases.remove(dbName);
        }
        File dbFile = new File(getDatabasePath(this.context, dbName));
        return dbFile.exists() ? dbFile.delete() : false;
    }
}

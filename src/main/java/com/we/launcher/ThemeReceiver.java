/*
 * Switches the launcher to an icon theme when an APPLY broadcast names an installed theme package
 * that differs from the stored current one. It records the new theme in Preferences and rebuilds
 * the shared "icons" database: it deletes it, then reopens or extracts it, and hands the result to
 * AppIconStore. Finally it sends the APPLIED action through Launcher. A static flag drops
 * broadcasts that arrive while a switch is running.
 */
package com.we.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.widget.Toast;

import com.talrolor.launcher.R;

import java.io.File;

import unnamed.AppIconStore;
import unnamed.BitmapUtil;
import unnamed.DatabaseManager;
import unnamed.PackageChecker;
import unnamed.Preferences;

public class ThemeReceiver extends BroadcastReceiver {

    /**
     * Set for the duration of a theme switch so that overlapping APPLY broadcasts are ignored
     * rather than rebuilding the database twice.
     */
    private static boolean applying;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (applying) {
            return;
        }

        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        // Only the exact APPLY action is handled; a null or empty action returns early.
        if (TextUtils.isEmpty(action) || !action.equals("android.intent.action.APPLY")) {
            return;
        }

        String packageName = intent.getStringExtra("packageName");
        String resourceName = intent.getStringExtra("resourceName");
        // When no theme has been stored, the receiver's own package counts as current, so an
        // intent naming that package just shows the already-applied toast.
        String currentTheme = Preferences.getString("THEME_PACKAGE_NAME_CREATED", context.getPackageName());

        if (!TextUtils.isEmpty(packageName) && PackageChecker.isPackageInstalled(context, packageName)) {
            if (packageName.equals(currentTheme)) {
                Toast.makeText(context, R.string.theme_applied, Toast.LENGTH_SHORT).show();
            } else {
                applying = true;
                // The theme settings are written before the database work, so later readers see
                // the new package and resource name.
                Preferences.putBoolean("EMPTY_DATABASE_THEMECONFIG_CREATED", true);
                Preferences.putString("THEME_PACKAGE_NAME_CREATED", packageName);
                Preferences.putString("THEME_RESOURCE_NAME_CREATED", resourceName);
                BitmapUtil.init();
                DatabaseManager.init(context);
                DatabaseManager dbManager = DatabaseManager.getInstance();
                // Dropping the cached icon database forces the branches below to open or extract
                // it for the new theme.
                dbManager.deleteDatabase("icons");
                SQLiteDatabase appIconDatabase = null;
                AppIconStore appIconStore = AppIconStore.instance;
                // For this fixed package name the database is opened by DatabaseManager itself,
                // with no extraction from the theme package.
                if (packageName.equals("com.talrolor.launcher")) {
                    appIconDatabase = dbManager.openDatabase("icons");
                } else if (dbManager.databases.get("icons") != null) {
                    appIconDatabase = dbManager.databases.get("icons");
                } else if (dbManager.context != null) {
                    String databaseDir = DatabaseManager.getDatabaseDir(dbManager.context);
                    String databasePath = DatabaseManager.getDatabasePath(dbManager.context, "icons");
                    File databaseFile = new File(databasePath);
                    SharedPreferences prefs = dbManager.context.getSharedPreferences(
                            DatabaseManager.class.toString(), Context.MODE_PRIVATE);
                    boolean ready = true;
                    // extract the theme's icon database if it is not there yet
                    if (!prefs.getBoolean("icons", false) || !databaseFile.exists()) {
                        File dir = new File(databaseDir);
                        // Extraction counts as ready only if the directory exists or was created
                        // and the raw resource was copied into the database path.
                        ready = (dir.exists() || dir.mkdirs())
                                && dbManager.copyRawResource(packageName, resourceName, databasePath);
                        if (ready) {
                            prefs.edit().putBoolean("icons", true).commit();
                        }
                    }
                    if (ready) {
                        appIconDatabase = SQLiteDatabase.openDatabase(databasePath, null,
                                SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                        if (appIconDatabase != null) {
                            // Caching the opened handle lets the databases lookup above reuse it
                            // on a later switch.
                            dbManager.databases.put("icons", appIconDatabase);
                        }
                    }
                }
                // appIconDatabase may still be null here, for example when the copy failed.
                appIconStore.init(context, appIconDatabase);
                try {
                    Launcher.launch(context, "android.intent.action.APPLIED");
                } catch (Exception e) {
                }
                // The flag is cleared only after the launch attempt, whose exceptions are
                // swallowed, so it is reset even when that launch fails.
                applying = false;
            }
        }
    }
}

/*
 * Connects launcher data to Android's backup service. notifyDataChanged creates a single shared
 * BackupManager on first use and then reports changed data. onCreate registers
 * LauncherBackupHelper under the key "L".
 */
package com.we.launcher;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupManager;
import android.content.Context;

import unnamed.LauncherBackupHelper;

public class LauncherBackupAgentHelper extends BackupAgentHelper {
    private static BackupManager backupManager;

    public static void notifyDataChanged(Context context) {
        if (backupManager == null) {
            backupManager = new BackupManager(context);
        }
        backupManager.dataChanged();
    }

    @Override
    public void onCreate() {
        addHelper("L", new LauncherBackupHelper(this));
    }
}

/*
 * Round-trips the home screen through backup and restore. One workspace screen and one favorite
 * icon are inserted through the content resolver, and the backup helper writes them out. The
 * favorites are then changed, and the backup agent restores the saved rows over them. The test
 * expects the restored row, including its blob column, to be the only favorite, with a single
 * screen row left.
 */
package com.we.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.backup.BackupDataOutput;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;

import unnamed.ActivityNames;
import unnamed.LauncherBackupHelper;

@RunWith(RobolectricTestRunner.class)
public class LauncherBackupAgentHelperTest {

    @Test
    public void theHomeScreenIsBackedUpAndRestoredInPlaceOfWhatIsThere() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        ContentValues screen = new ContentValues();
        screen.put("_id", 3L);
        screen.put("screenRank", 0);
        resolver.insert(ActivityNames.WorkspaceScreens.CONTENT_URI, screen);
        ContentValues icon = new ContentValues();
        icon.put("title", "Clock");
        icon.put("screen", 3L);
        icon.put("cellX", 2);
        icon.put("icon", new byte[]{1, 2, 3});
        resolver.insert(ActivityNames.Favorites.CONTENT_URI, icon);

        // the backup writes one entity per table (the dispatcher's state files need native code)
        BackupDataOutput output = BackupDataOutputFactory.newInstance();
        new LauncherBackupHelper(app).performBackup(null, output, null);
        BackupDataInputBuilder backup = BackupDataInputBuilder.newBuilder();
        for (BackupDataEntity entity : shadowOf(output).getEntities()) {
            // BackupAgentHelper routes each restored key by the text before its colon, so the L
            // prefix must match the one the agent registers the launcher helper under.
            backup.addEntity(BackupDataEntity.create("L:" + entity.key(), entity.data()));
        }

        // Putting a Mail row in place of Clock lets the assertions below tell restored data from
        // what was on the device before the restore.
        resolver.delete(ActivityNames.Favorites.CONTENT_URI, null, null);
        icon.put("title", "Mail");
        resolver.insert(ActivityNames.Favorites.CONTENT_URI, icon);
        // The restore is given app version 1 and no new-state descriptor.
        Robolectric.setupBackupAgent(LauncherBackupAgentHelper.class).onRestore(backup.build(), 1, null);

        try (Cursor cursor = resolver.query(ActivityNames.Favorites.CONTENT_URI, null, null, null, null)) {
            // One row rather than two shows that the restore replaced the favorites table instead
            // of adding to it.
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Clock", cursor.getString(cursor.getColumnIndex("title")));
            assertEquals(2, cursor.getInt(cursor.getColumnIndex("cellX")));
            assertEquals(3, cursor.getBlob(cursor.getColumnIndex("icon"))[2]);
        }
        try (Cursor cursor = resolver.query(ActivityNames.WorkspaceScreens.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
        }
    }
}

/*
 * Plugs into Android's backup framework as a BackupHelper. performBackup queries each URI in
 * TABLES and writes one entity keyed by the URI's last path segment, holding the rows as a UTF-8
 * JSON array. restoreEntity reads one such entity, turns each JSON row into ContentValues, and
 * rebuilds the table URI from the favorites authority plus the entity key, so the key written at
 * backup names the table at restore. No state file is read or written, so every backup is a full
 * copy.
 */
package unnamed;

import android.app.backup.BackupDataInputStream;
import android.app.backup.BackupDataOutput;
import android.app.backup.BackupHelper;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * Backs up the home screen: one entity per table (favorites, workspaceScreens), holding its rows as a
 * JSON array; a blob (an icon) is kept as {"blob": base64}. A restore replaces that table's rows.
 */
public final class LauncherBackupHelper implements BackupHelper {
    /**
     * This order is the order of entities in a backup; a restore handles each entity on its own by
     * its key.
     */
    static final Uri[] TABLES = {ActivityNames.Favorites.CONTENT_URI, ActivityNames.WorkspaceScreens.CONTENT_URI};
    final Context context;

    public LauncherBackupHelper(Context context) {
        this.context = context;
    }

    @Override
    public void performBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) {
        try {
            for (Uri uri : TABLES) {
                JSONArray rows = new JSONArray();
                try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                    while (cursor.moveToNext()) {
                        JSONObject row = new JSONObject();
                        for (int i = 0; i < cursor.getColumnCount(); i++) {
                            String name = cursor.getColumnName(i);
                            // Each column is stored by its SQLite type; a NULL column hits default
                            // and is left out of the JSON row, so a restore inserts no value for
                            // it.
                            switch (cursor.getType(i)) {
                                case Cursor.FIELD_TYPE_INTEGER:
                                    row.put(name, cursor.getLong(i));
                                    break;
                                case Cursor.FIELD_TYPE_FLOAT:
                                    row.put(name, cursor.getDouble(i));
                                    break;
                                case Cursor.FIELD_TYPE_STRING:
                                    row.put(name, cursor.getString(i));
                                    break;
                                case Cursor.FIELD_TYPE_BLOB:
                                    // Wrapping the blob in an object lets restore tell it from a
                                    // string; NO_WRAP keeps the base64 on one line, e.g. bytes 1,
                                    // 2, 3 become "AQID".
                                    row.put(name, new JSONObject().put("blob", Base64.encodeToString(cursor.getBlob(i), Base64.NO_WRAP)));
                                    break;
                                default:
                                    break;
                            }
                        }
                        rows.put(row);
                    }
                }
                // The header length must match the data written after it, so both use the byte
                // length of the UTF-8 text, not its character count.
                byte[] bytes = rows.toString().getBytes(StandardCharsets.UTF_8);
                data.writeEntityHeader(uri.getLastPathSegment(), bytes.length);
                data.writeEntityData(bytes, bytes.length);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void restoreEntity(BackupDataInputStream data) {
        try {
            byte[] bytes = new byte[data.size()];
            int read = 0;
            // read may return fewer bytes than asked, so the loop keeps reading until the entity's
            // full size is in the array.
            while (read < bytes.length) {
                read += data.read(bytes, read, bytes.length - read);
            }
            JSONArray rows = new JSONArray(new String(bytes, StandardCharsets.UTF_8));
            ContentValues[] values = new ContentValues[rows.length()];
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                values[i] = new ContentValues();
                for (Iterator<String> names = row.keys(); names.hasNext(); ) {
                    String name = names.next();
                    Object value = row.get(name);
                    if (value instanceof JSONObject) {
                        values[i].put(name, Base64.decode(((JSONObject) value).getString("blob"), Base64.NO_WRAP));
                    } else if (value instanceof Double) {
                        values[i].put(name, (Double) value);
                    } else if (value instanceof Number) {
                        values[i].put(name, ((Number) value).longValue());
                    } else {
                        // Strings, and any other value, are stored as their text.
                        values[i].put(name, value.toString());
                    }
                }
            }
            Uri uri = Uri.parse("content://" + ActivityNames.Favorites.CONTENT_URI.getAuthority() + "/" + data.getKey());
            ContentResolver resolver = context.getContentResolver();
            // Deleting every row before bulkInsert makes the restored rows, with their saved ids,
            // the table's only content.
            resolver.delete(uri, null, null);
            resolver.bulkInsert(uri, values);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void writeNewStateDescription(ParcelFileDescriptor newState) {
        // every backup writes the whole tables, so no state is kept
    }
}

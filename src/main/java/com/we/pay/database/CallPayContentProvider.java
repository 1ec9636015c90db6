/*
 * Serves the call_log table of callpay.db through a ContentProvider. Every query, insert, update
 * and delete goes to that one table whatever the URI path, with the caller's selection and
 * arguments passed straight through. DatabaseHelper creates the table through CallLogTable when
 * the database is first made and hands version changes to it.
 */
package com.we.pay.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import unnamed.CallLogTable;

/** The charged calls: table call_log (CallLogTable), one row per priced outgoing call. */
public class CallPayContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.talrolor.launcher.pay";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/call_log");
    private static final String TABLE = "call_log";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        // Cursors are watched on the caller's URI; none of the writing methods here call
        // notifyChange.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long row = helper.getWritableDatabase().insert(TABLE, null, values);
        // SQLiteDatabase.insert returns a negative id on failure, reported as null; row 5 gives
        // CONTENT_URI with /5 appended.
        return row < 0 ? null : Uri.withAppendedPath(CONTENT_URI, String.valueOf(row));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns the number of rows changed; a null selection updates every row, and delete
        // behaves the same way.
        return helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is declared for any URI.
        return null;
    }

    private static final class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // Version 1; raising this number makes SQLiteOpenHelper call onUpgrade with the old
            // and new numbers on the next open.
            super(context, "callpay.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            CallLogTable.createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            CallLogTable.upgradeTable(db, oldVersion, newVersion);
        }
    }
}

/*
 * Creates and upgrades the call_log table. Rows are keyed by a text _id and hold the number, start
 * and end times, SIM slot and money text.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public final class CallLogTable implements BaseColumns {

  public static void createTable(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS call_log" +
            "(_id TEXT  PRIMARY KEY ," +
            "callto TEXT," +
            "time_start TEXT," +
            "slot INTEGER," +
            "money TEXT," +
            "time_end TEXT);");
  }

  public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Only a rising version acts: the table is dropped and rebuilt, losing all stored rows.
    if (newVersion > oldVersion) {
      db.execSQL("DROP TABLE IF EXISTS call_log");
      db.execSQL("CREATE TABLE IF NOT EXISTS call_log" +
              "(_id TEXT  PRIMARY KEY ," +
              "callto TEXT," +
              "time_start TEXT," +
              "slot INTEGER," +
              "money TEXT," +
              "time_end TEXT);");
    }
  }

}

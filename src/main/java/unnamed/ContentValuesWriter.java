/*
 * Fills a ContentValues that ContentInserter then inserts in the background.
 */
package unnamed;

import android.content.ContentValues;

public interface ContentValuesWriter {
    void write(ContentValues values);
}

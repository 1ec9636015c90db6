/*
 * Empty interface inheriting the _ID and _COUNT column names from BaseColumns.
 */
package unnamed;

import android.provider.BaseColumns;

public interface ColumnsContract extends BaseColumns {
}

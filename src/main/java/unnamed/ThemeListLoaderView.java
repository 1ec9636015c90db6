/*
 * Presenter for ThemeInfo that also receives cursor loader callbacks.
 */
package unnamed;

import android.database.Cursor;
import android.support.v4.app.LoaderManager;

public interface ThemeListLoaderView extends Presenter<ThemeInfo>, LoaderManager.LoaderCallbacks<Cursor> {
}

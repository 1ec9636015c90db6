/*
 * Joins a City presenter with cursor loader callbacks, as AreaListPresenter implements.
 */
package unnamed;

import android.database.Cursor;
import android.support.v4.app.LoaderManager;

public interface AreaLoaderCallbacks extends Presenter<City>, LoaderManager.LoaderCallbacks<Cursor> {
}

/*
 * One type joining a DayInfo presenter, area selection and Cursor loader callbacks.
 */
package unnamed;

import android.database.Cursor;
import android.support.v4.app.LoaderManager;

public interface HourlyLoaderCallbacks extends Presenter<DayInfo>, AreaSelectionListener, LoaderManager.LoaderCallbacks<Cursor>
{

}

/*
 * Combines an EventItem presenter, cursor loader callbacks and a swipe-refresh listener, so
 * WeatherFragmentBase can pass one object to both initLoader and setOnRefreshListener.
 */
package unnamed;

import android.database.Cursor;
import android.support.v4.app.LoaderManager;
import android.support.v4.widget.SwipeRefreshLayout;

public interface WeatherLoaderCallbacks extends Presenter<EventItem>, LoaderManager.LoaderCallbacks<Cursor>, SwipeRefreshLayout.OnRefreshListener {
}

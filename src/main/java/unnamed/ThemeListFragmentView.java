/*
 * Combines lifecycle, presenter, cursor loader callbacks and swipe-to-refresh listening for
 * ThemeInfo.
 */
package unnamed;

import android.database.Cursor;
import android.support.v4.app.LoaderManager;
import android.support.v4.widget.SwipeRefreshLayout;

public interface ThemeListFragmentView extends Lifecycle, Presenter<ThemeInfo>, LoaderManager.LoaderCallbacks<Cursor>, SwipeRefreshLayout.OnRefreshListener {
}

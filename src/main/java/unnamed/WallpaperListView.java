/*
 * Contract for the wallpaper list presenter. It acts as cursor loader callbacks, refresh listener,
 * load-more listener and network response callback, and adds the detach, badge reset, loader start
 * and detail calls declared here.
 */
package unnamed;

import android.database.Cursor;
import android.support.v4.app.LoaderManager;
import android.support.v4.widget.SwipeRefreshLayout;

import com.we.base.widget.loadmorerecyclerview.LoadMoreRecyclerView;

interface WallpaperListView extends LoaderManager.LoaderCallbacks<Cursor> , SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnLoadMoreListener, ResponseCallback
{
    void detachView();
    void resetBadge();
    void initLoader(LoaderManager loadManager);
    void showDetail(int position);
}

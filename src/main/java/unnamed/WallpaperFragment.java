/*
 * Shows a paged wallpaper list that a presenter fills. onCreate makes a WallpaperListPresenter for
 * this callback, and its results arrive through showWallpapers, setHasMore, showEmpty and
 * setLoadState. The view fields are package-private so that InjectedWallpaperFragment can fill
 * them.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.we.base.widget.MultiStateView;
import com.we.base.widget.loadmorerecyclerview.LoadMoreRecyclerView;
import com.we.store.WallpaperInfo;

import java.util.List;

public class WallpaperFragment extends BaseFragment implements WallpaperListCallback {

	SwipeRefreshLayout swipeRefresh;

	LoadMoreRecyclerView recyclerView;

	MultiStateView stateView;
	
	WallpaperGridAdapter adapter;

	WallpaperListView presenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
		presenter = new WallpaperListPresenter(this);
	}

	@Override
	protected final void lazyLoad() {

	}

	@Override
	public void onResume() {
		super.onResume();
		presenter.resetBadge();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		presenter.detachView();
		// presenter is created again only in onCreate; after detach this field stays null.
		presenter = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void setHasMore(final boolean hasMore) {
		// The update is dropped when the fragment is detached or the list has been cleared by
		// onDestroyView.
		if (!isDetached() && recyclerView != null) {
			recyclerView.setHasMore(hasMore);
		}
	}

	@Override
	public int getOffset() {
		// Equals the number of wallpapers already held, for example 42 after two pages of 21.
		return adapter.getWallpaperCount();
	}

	@Override
	public void showWallpapers(final List<WallpaperInfo> newWallpapers) {
		WallpaperGridAdapter adapter = this.adapter;
		// The whole list is replaced rather than appended to, so newWallpapers must hold every
		// item to be shown.
		adapter.wallpapers.clear();
		adapter.wallpapers.addAll(newWallpapers);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void showEmpty() {
		// Only stops the pull-to-refresh spinner; the state view is left as it is.
		final boolean pulling = swipeRefresh != null;
		if (pulling) {
			swipeRefresh.setRefreshing(false);
		}
	}

	@Override
	public void setLoadState(final int state) {
		// The error view appears only when nothing is shown; if items are already listed, a failed
		// load leaves them on screen.
		boolean isDataEmpty = adapter.getWallpaperCount() == 0;
		// Show error view if loading data from empty
		if (isDataEmpty) {
			stateView.setState(MultiStateView.ViewState.ERROR_NETWORK);
			stateView.setOnTapToRetryClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A retry repeats the same kind of request: LOAD_MORE calls loadMore, REFRESH
					// calls onRefresh, and any other value does nothing.
					if (state == ListRequest.RequestKind.LOAD_MORE) {
						presenter.loadMore();
					} else if (state == ListRequest.RequestKind.REFRESH) {
						presenter.onRefresh();
					}
				}
			});
		}
	}
}

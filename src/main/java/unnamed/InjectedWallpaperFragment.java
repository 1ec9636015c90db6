/*
 * Connects WallpaperFragment's widgets to its layout and then to the presenter, once the view
 * exists. onCreate swaps this fragment's own InjectionHelper in as the current helper while the
 * superclass runs, and restores the previous helper afterwards. onCreateView keeps the root view
 * so that findViewById can resolve ids. onViewCreated passes this fragment to the helper's inject;
 * injectViews is the step that looks up widgets, sets the refresh colours, builds the adapter and
 * starts the presenter's loader. onDestroyView drops every view reference again.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrolor.launcher.R;
import com.we.base.widget.MultiStateView;
import com.we.base.widget.loadmorerecyclerview.LoadMoreRecyclerView;

public final class InjectedWallpaperFragment extends WallpaperFragment  implements ViewFinder, Injectable {
    private View rootView;
    private final InjectionHelper viewBinder = new InjectionHelper();
    @Override public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups made at those times
        // give null instead of throwing.
        return rootView == null ? null : rootView.findViewById(id);
    }
    @Override public void onCreate(Bundle savedInstanceState) {
        InjectionHelper savedHelper = InjectionHelper.replace(viewBinder);
        InjectionHelper.register(this);
        super.onCreate(savedInstanceState);
        InjectionHelper.replace(savedHelper);
    }
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass is used as is; the wallpaper_fragment layout is
        // inflated only when the superclass returns null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.wallpaper_fragment, container, false);
        }
        return rootView;
    }
    @Override public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the old view hierarchy be released while the fragment itself lives
        // on; the next injectViews fills them again.
        rootView = null;
        swipeRefresh = null;
        recyclerView = null;
        stateView = null;
    }
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewBinder.inject(this);
    }
    @Override
	public void injectViews(final ViewFinder finder) {
        // The layout must contain these three ids with these widget types; the swipeRefresh call
        // below dereferences the first result directly.
        this.swipeRefresh = (SwipeRefreshLayout) finder.findViewById(R.id.refresh_view);
        this.recyclerView = (LoadMoreRecyclerView) finder.findViewById(R.id.recycler_view);
        this.stateView = (MultiStateView) finder.findViewById(R.id.content);
		swipeRefresh.setColorSchemeResources(
                R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3,
                R.color.swipe_color_4);
		// presenter is created in WallpaperFragment.onCreate, so injection has to come after
		// onCreate; the same object also listens for load-more below.
		swipeRefresh.setOnRefreshListener(presenter);
		adapter = new WallpaperGridAdapter(getActivity().getApplicationContext(),presenter);
        recyclerView.setAdapter(adapter);
        recyclerView.setAutoLoadMoreEnable(true);
        recyclerView.setLoadMoreListener(presenter);
		// showWallpapers, getOffset and setLoadState all dereference adapter, so the adapter is
		// built and attached before the loader is started.
		presenter.initLoader(getLoaderManager());
    }
    public static InjectedWallpaperFragment.InjectedWallpaperFragmentBuilder newBuilder() {
        return new InjectedWallpaperFragment.InjectedWallpaperFragmentBuilder();
    }

	@Override
	public void setHasMore(final boolean hasMore) {
		// Runs the update on the UI thread
		MainThreadRunner.post("", new Runnable() {
			@Override
			public void run() {
				// The qualified super call reaches WallpaperFragment.setHasMore, which skips the
				// update when the fragment is detached or the list is gone; an unqualified call
				// would post again instead.
				InjectedWallpaperFragment.super.setHasMore(hasMore);
			}
		});
	}

    /**
     * Adds no members of its own; it only binds FragmentBuilder to this builder type and to
     * WallpaperFragment.
     */
    public static final class InjectedWallpaperFragmentBuilder
            extends FragmentBuilder<InjectedWallpaperFragment.InjectedWallpaperFragmentBuilder, WallpaperFragment> {
    }
}

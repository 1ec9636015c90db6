/*
 * Three-column theme grid driven by a CategoryThemePresenter, which serves as loader callbacks,
 * refresh listener and load-more listener. setupList wires all three roles and starts loader 0
 * with the fragment arguments. The presenter reports back through showData, showError, hideLoading
 * and showEmpty. When the grid is empty, an error switches the state view to a network error, and
 * the end of a load starts another pull-to-refresh cycle.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.talrolor.launcher.R;
import com.we.base.widget.MultiStateView;

public class ThemeGridFragmentV2 extends BaseFragment implements ThemeListView
{
    ThemeItemAdapter adapter;
    SwipeRefreshLayout refreshLayout;
    MultiStateView stateView;
    RecyclerView recyclerView;

    private ThemeListFragmentView presenter;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    public final void showData(ThemeInfo t)
    {
        ThemeInfo theme = (ThemeInfo) t;
        adapter.addItem(theme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        presenter = new CategoryThemePresenter();
        // Unlike the grid fragment, the presenter is not reset here; it only gets this fragment as
        // its view.
        presenter.attachView(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        presenter.destroy();
        getLoaderManager().destroyLoader(0);
    }

    @Override
    protected final void setupList()
    {
        refreshLayout.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3, R.color.swipe_color_4);
        // The presenter handles pull-to-refresh directly, and load-more requests reach it through
        // the adapter below.
        refreshLayout.setOnRefreshListener(presenter);

        layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.offsetChildrenHorizontal(8);
        layoutManager.offsetChildrenVertical(8);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreListener(presenter);

        getLoaderManager().initLoader(0, getArguments(), presenter);
    }

    @Override
    public void setLoading(boolean pullToRefresh)
    {
        if (pullToRefresh)
        {
            // A true argument waits 250 ms, then shows the spinner and calls presenter.onRefresh
            // itself; a false argument does nothing.
            refreshLayout.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    refreshLayout.setRefreshing(true);
                    presenter.onRefresh();
                }
            }, 250);
        }
    }

    @Override
    public final void showError(int errorMessage)
    {
        // Only an empty grid shows the error state. When items are present the error is dropped
        // and the spinner keeps its current state.
        if (adapter.getItemCount() == 0)
        {
            stateView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Both the state change and stopping the spinner run in a single posted block
                    // on the state view's thread.
                    stateView.setState(MultiStateView.ViewState.ERROR_NETWORK);
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public final void hideLoading()
    {
        refreshLayout.setRefreshing(false);
        // An empty grid after a load ends goes through setLoading(true) again, so the presenter is
        // asked to refresh 250 ms later.
        if (adapter.getItemCount() == 0)
        {
            setLoading(true);
        }
    }

    @Override
    public final void showEmpty()
    {
        adapter.clearItems();
        // The adapter is told its data changed right after it is cleared, so the grid redraws
        // empty.
        adapter.notifyDataSetChanged();
    }
}

/*
 * Shows theme items in a three-column grid fed by a ThemeSyncPresenter. onCreate creates the
 * presenter, attaches this fragment as its view and resets it. setupList runs once the views are
 * in place: it wires the adapter into the RecyclerView and starts loader 0 with the fragment
 * arguments and the presenter as loader callbacks. The presenter then adds themes one at a time
 * through showData and clears the grid through showEmpty, while the loading and error callbacks do
 * nothing here.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.talrolor.launcher.R;

public class ThemeGridFragment extends BaseFragment implements ThemeCardView
{
    ThemeGridAdapter adapter;
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;

    private ThemeListLoaderView presenter;
    private RecyclerView.LayoutManager layoutManager;
    public int page = 0;

    @Override
    public final void showData(ThemeInfo t)
    {
        ThemeInfo theme = (ThemeInfo) t;
        // Each call appends a single theme, so items show up in the order the presenter delivers
        // them.
        adapter.addItem(theme);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        presenter = new ThemeSyncPresenter();
        presenter.attachView(this);
        // reset runs right after attachView, so the presenter starts each new fragment with a
        // cleared state and a view to report to.
        presenter.reset();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        presenter.destroy();
        // Loader 0 is the one started in setupList; it is torn down together with the presenter so
        // that neither outlives the fragment.
        getLoaderManager().destroyLoader(0);
    }

    @Override
    protected final void setupList()
    {
        refreshLayout.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3, R.color.swipe_color_4);
        // The refresh gesture stays off and no refresh listener is set, so the layout only
        // supplies its colour scheme.
        refreshLayout.setEnabled(false);

        layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.offsetChildrenHorizontal(8);
        layoutManager.offsetChildrenVertical(8);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Loader 0 with the presenter as its callbacks; this needs onCreate to have already
        // created the presenter.
        getLoaderManager().initLoader(0, getArguments(), presenter);
    }

    @Override
    public void setLoading(boolean pullToRefresh)
    {

    }

    @Override
    public final void showError(int errorMessage)
    {

    }

    @Override
    public final void hideLoading()
    {

    }

    @Override
    public final void showEmpty()
    {
        // Empty results only clear the adapter; no separate empty view is shown.
        adapter.clearItems();
    }


}

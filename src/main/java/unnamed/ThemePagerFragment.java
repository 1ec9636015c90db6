/*
 * Fragment that shows the theme grid and wires its views through an injection step. onCreate
 * installs this fragment's own InjectionHelper only while the parent initializes, then restores
 * the previous one. Once the view exists, onViewCreated injects, which finds the refresh layout,
 * list and state view through findViewById on the kept root view and then calls setupList.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrolor.launcher.R;
import com.we.base.widget.MultiStateView;

public final class ThemePagerFragment extends ThemeGridFragmentV2 implements ViewFinder, Injectable {
    private final InjectionHelper injectionHelper = new InjectionHelper();
    private View rootView;

    @Override public void onCreate(Bundle state) {
        InjectionHelper oldHelper = InjectionHelper.replace(injectionHelper);
        InjectionHelper.register(this);
        // The adapter is assigned first so it is already set when the parent's onCreate runs.
        adapter = ThemeItemAdapterFactory.create(getActivity());
        super.onCreate(state);
        InjectionHelper.replace(oldHelper);
    }

    @Override public View findViewById(int id) {
        return rootView == null ? null:rootView.findViewById(id);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater,container,savedInstanceState);
        // Falls back to inflating its own layout when the parent supplies no view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.theme_pager_fragment,container, false);
        }

        return rootView;
    }

    /**
     * Clears the view references so the destroyed view hierarchy is not held.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        refreshLayout = null;
        recyclerView = null;
        stateView = null;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injectionHelper.inject(this);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder extends FragmentBuilder<Builder,ThemeGridFragmentV2> {}

    @Override public void injectViews(ViewFinder viewFinder) {
        refreshLayout = (SwipeRefreshLayout) viewFinder.findViewById(R.id.refresh);
        recyclerView = (RecyclerView) viewFinder.findViewById(R.id.recycler);
        stateView = (MultiStateView) viewFinder.findViewById(R.id.content);
        setupList();
    }
}

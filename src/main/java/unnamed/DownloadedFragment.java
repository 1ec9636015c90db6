/*
 * Tabbed fragment whose pager shows TabPagerAdapter's grids; onViewCreated hands it to its own
 * InjectionHelper, and findViewById lets view lookups search the fragment's root view.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrolor.launcher.R;
import com.we.base.widget.PagerTabStrip;

public final class DownloadedFragment extends TabbedFragment implements ViewFinder, Injectable {

    private final InjectionHelper lifecycleHelper = new InjectionHelper();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs between replace(lifecycleHelper) and a second replace with the value
        // that first call returned, and register(this) happens inside that bracket.
        InjectionHelper injectionHelper = InjectionHelper.replace(lifecycleHelper);
        InjectionHelper.register(this);
        super.onCreate(savedInstanceState);
        InjectionHelper.replace(injectionHelper);
    }

    private View rootView;

    @Override
    public final View findViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups in those periods find
        // nothing.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence; the layout is inflated only when it returns
        // null, and is not attached to container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.store_dowloaded_fragment, container, false);
        }
        return this.rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing these drops references to the destroyed views; they are assigned again by the
        // next injectViews.
        this.rootView = null;
        this.viewPager = null;
        this.tabStrip = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleHelper.inject(this);
    }


    public static DownloadedFragmentBuilder newBuilder() {
        return new DownloadedFragmentBuilder();
    }

    @Override
    public final void injectViews(ViewFinder finder) {
        // Both ids must exist in the layout, because setupPager dereferences viewPager and
        // tabStrip right away.
        viewPager = (ViewPager) finder.findViewById(R.id.viewpager);
        tabStrip = (PagerTabStrip) finder.findViewById(R.id.pager_indicator);
        setupPager();
    }

    public static final class DownloadedFragmentBuilder extends FragmentBuilder<DownloadedFragmentBuilder, TabbedFragment> {
    }

}

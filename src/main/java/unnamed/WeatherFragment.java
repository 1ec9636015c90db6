/*
 * A concrete weather page that fills WeatherFragmentBase's view fields and builds its forecast
 * adapter. onCreate installs its own InjectionHelper around the base onCreate and creates the
 * adapter first. onCreateView keeps the root view so findViewById can search it. onViewCreated
 * hands this fragment to the notifier, and injectViews fills the base fields by id and then calls
 * initViews. onDestroyView drops the root and every injected reference.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolor.launcher.R;

public final class WeatherFragment extends WeatherFragmentBase implements ViewFinder, Injectable
{
    private final InjectionHelper onViewChangedNotifier = new InjectionHelper();

    private View rootView;

    public static WeatherFragmentBuilder builder()
    {
        return new WeatherFragmentBuilder();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState)
    {
        // register this fragment with its own notifier while the base class is created
        InjectionHelper previous = InjectionHelper.replace(onViewChangedNotifier);
        // Registration happens while this fragment's notifier is installed. The previous notifier
        // is restored after super.onCreate.
        InjectionHelper.register((Injectable) this);

        // The adapter is created before super.onCreate, so it exists when injectViews later calls
        // initViews, which binds it to the list.
        adapter = ForecastAdapterFactory.create(getActivity());
        super.onCreate(savedInstanceState);

        InjectionHelper.replace(previous);
    }

    @Override
    public final <T extends View> T findViewById(final int id)
    {
        // Returns null before onCreateView and after onDestroyView, when rootView is unset.
        if (rootView == null)
        {
            return null;
        } else
        {
            return rootView.findViewById(id);
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        // If the base class returns no view, the weather_fragment layout is inflated without
        // attaching it to container.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.weather_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();

        // Dropping these references lets the old view tree be collected while the fragment lives
        // on; findViewById returns null until the next onCreateView.
        rootView = null;
        rootLayout = null;
        weatherList = null;
        refreshLayout = null;
        updateTimeView = null;
        footerView = null;
        contentLayout = null;
        errorLayout = null;
        errorTitleView = null;
        errorControlLayout = null;
        errorSummaryView = null;
        gpsView = null;
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier.inject((ViewFinder) this);
    }

    @Override
    public final void injectViews(final ViewFinder hasViews)
    {
        rootLayout = (FrameLayout) hasViews.findViewById(R.id.root_fl);
        weatherList = (RecyclerView) hasViews.findViewById(R.id.weather_rv);
        refreshLayout = (SwipeRefreshLayout) hasViews.findViewById(R.id.refresh_srl);
        updateTimeView = (TextView) hasViews.findViewById(R.id.update_time);
        footerView =  hasViews.findViewById(R.id.footer);
        contentLayout = (LinearLayout) hasViews.findViewById(R.id.content_ll);
        errorLayout = (LinearLayout) hasViews.findViewById(R.id.error_ll);
        errorTitleView = (TextView) hasViews.findViewById(R.id.error_title_tv);
        errorControlLayout =  hasViews.findViewById(R.id.error_control_ll);
        errorSummaryView = (TextView) hasViews.findViewById(R.id.error_summary_tv);
        gpsView = (TextView) hasViews.findViewById(R.id.gps_tv);

        // initViews runs last because it uses weatherList, refreshLayout and the other fields set
        // just above.
        this.initViews();
    }

    /**
     * Adds nothing to FragmentBuilder; AreaPagerAdapter uses it only to carry a Bundle of
     * arguments.
     */
    public static final class WeatherFragmentBuilder extends FragmentBuilder<WeatherFragmentBuilder, WeatherFragmentBase>
    {

    }
}

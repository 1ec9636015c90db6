/*
 * Hosts the tabbed pages of one league under a toolbar, using the league id and name passed in the
 * arguments. onCreate builds a LeaguePagerAdapter on the child fragment manager with that id.
 * onViewCreated attaches the adapter to the ViewPager and links the TabLayout to it, and the
 * league name becomes the toolbar title.
 */
package unnamed;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;

import com.talrolor.launcher.R;

public final class LeagueTabsFragment extends ToolbarFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private LeaguePagerAdapter pagerAdapter;
    private long leagueId;
    private String leagueName;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            leagueId = bundle.getLong("League Id");
            leagueName = bundle.getString("League Name");
        }

        // Built in onCreate, before the view exists, so it is ready when onViewCreated sets it on
        // the pager.
        pagerAdapter = new LeaguePagerAdapter(getChildFragmentManager(), getActivity(), leagueId);
    }


    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_soccer;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabLayout = (TabLayout) view.findViewById(R.id.tab_home);

        viewPager = (ViewPager) view.findViewById(R.id.pager_home);
        viewPager.setAdapter(pagerAdapter);

        // Runs after setAdapter, because the tabs are built from the pager's adapter.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.setOffscreenPageLimit(0);


    }

    @Override
    public final String getTitle() {
        return leagueName;
    }

    @Override
    public final boolean shouldShowHomeUp() {
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow pops this fragment off the back stack, and the call still continues
                // to the superclass afterwards.
                getFragmentManager().popBackStack();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}

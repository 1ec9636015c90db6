/*
 * Base for fragments with a ViewPager and tab strip; setupPager needs both fields set first, and
 * its pages live in the child fragment manager.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.we.base.widget.PagerTabStrip;

public class TabbedFragment extends BaseFragment {
    protected PagerTabStrip tabStrip;
    protected ViewPager viewPager;
    protected TabPagerAdapter adapter;


    @Override
    protected final void setupPager() {
        adapter = new TabPagerAdapter(getContext().getApplicationContext(), getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
    }
}

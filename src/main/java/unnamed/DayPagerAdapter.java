/*
 * Pages 730 days around baseDate, giving each one a DayFragment for baseDate shifted by position -
 * centerPosition days. Position 365 is baseDate itself, position 0 is 365 days earlier and
 * position 729 is 364 days later.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.Calendar;

public final class DayPagerAdapter extends FragmentStatePagerAdapter {
    public Calendar baseDate;
    public int centerPosition;

    public DayPagerAdapter(FragmentManager fm, Calendar cal) {
        super(fm);
        baseDate = cal;
        centerPosition = 365;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public final Fragment getItem(int position) {
        return DayFragment.newInstance(baseDate, position - centerPosition);
    }

    @Override
    public final int getCount() {
        return 730;
    }

    @Override
    public final int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page, so a new baseDate takes
        // effect on the pages already shown.
        return PagerAdapter.POSITION_NONE;
    }
}

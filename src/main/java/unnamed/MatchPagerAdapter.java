/*
 * Supplies two MatchesFragment pages, told apart by the "Tab Type" argument 0 or 1, and their tab
 * titles. Only the first page receives matchListener.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talrolor.launcher.R;

public final class MatchPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    /**
     * Read when page 0 is created, so it must be set before the pager asks for that page.
     * FragmentPagerAdapter calls getItem only when no fragment exists for the position, so later
     * changes do not reach a page that already exists.
     */
    public MatchTabListener matchListener;

    public MatchPagerAdapter(FragmentManager manager, Context context) {
        super(manager);
        this.context = context;
    }

    public final Fragment getItem(int position) {
        Fragment fragment = null;
        MatchesFragment matchesFragment;
        switch (position) {
            case 0:
                matchesFragment = new MatchesFragment();
                Bundle todayBundle = new Bundle();
                todayBundle.putInt("Tab Type", 0);
                matchesFragment.setArguments(todayBundle);
                matchesFragment.soccerView = matchListener;
                fragment = matchesFragment;
                break;
            case 1:
                matchesFragment = new MatchesFragment();
                Bundle ongoingBundle = new Bundle();
                ongoingBundle.putInt("Tab Type", 1);
                matchesFragment.setArguments(ongoingBundle);
                fragment = matchesFragment;
                break;
        }
        return fragment;
    }

    public final int getCount() {
        return 2;
    }

    public final CharSequence getPageTitle(int position) {
        return position == 0 ? this.context.getResources().getString(R.string.today_match) :
                               this.context.getResources().getString(R.string.ongoing_match);
    }
}

/*
 * Supplies two fragment pages for one league, a detail page and a rank page, along with their tab
 * titles. Each page gets the same league id in its arguments under the key "League Id", so both
 * pages show data for the league passed to the constructor.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.talrolor.launcher.R;

public final class LeaguePagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private long leagueId;

    public LeaguePagerAdapter(FragmentManager manager, Context context, long leagueId) {
        super(manager);
        this.context = context;
        this.leagueId = leagueId;
        Log.e("Fuck", "" + this.leagueId);
    }

    public final Fragment getItem(int position) {
        Fragment fragment = null;
        LeagueDetailFragment leagueDetailFragment;
        TeamRankFragment teamRankFragment;
        // Positions outside 0 and 1 fall through and return null; getCount keeps the pager to
        // those two.
        switch (position) {
            case 0:
                leagueDetailFragment = new LeagueDetailFragment();
                Bundle detailBundle = new Bundle();
                detailBundle.putLong("League Id", leagueId);
                leagueDetailFragment.setArguments(detailBundle);
                fragment = leagueDetailFragment;
                break;
            case 1:
                teamRankFragment = new TeamRankFragment();
                Bundle rankBundle = new Bundle();
                rankBundle.putLong("League Id", leagueId);
                teamRankFragment.setArguments(rankBundle);
                fragment = teamRankFragment;
                break;
        }
        return fragment;
    }

    public final int getCount() {
        return 2;
    }

    public final CharSequence getPageTitle(int position) {
        // Any position other than 0 gets the rank title, which matches the two-page count.
        return position == 0 ? context.getResources().getString(R.string.title_tab_league_team) :
                               context.getResources().getString(R.string.title_tab_league_rank);
    }
}

/*
 * Supplies the fragments and titles for a three-page tab pager. Titles come from a string array
 * resource, and each page gets a fresh fragment whose page argument holds its index. As a
 * FragmentStatePagerAdapter subclass, it can have getItem called again to recreate a page after
 * the earlier fragment was dropped.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.talrolor.launcher.R;

public final class TabPagerAdapter2 extends FragmentStatePagerAdapter {

    private final String tag = "FragmentStatePagerAdapter";
    private Context context;
    private String[] tabTitles;

    public TabPagerAdapter2(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        this.tabTitles = context.getResources().getStringArray(R.array.tab_app);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public final Fragment getItem(int position) {
        Bundle arguments = new Bundle();
        BaseFragment fragment;
        // Positions beyond 2 fall back to the page 0 category fragment, so the tab count from the
        // array and these cases must stay aligned.
        switch (position) {
            case 0:
                arguments.putInt("page", 0);
                fragment = new CategoryFragment();
                fragment.setArguments(arguments);
                break;
            case 1:
                arguments.putInt("page", 1);
                fragment = new TopAppsFragment();
                fragment.setArguments(arguments);
                break;
            case 2:
                arguments.putInt("page", 2);
                fragment = new GameFragment();
                fragment.setArguments(arguments);
                break;
            default:
                arguments.putInt("page", 0);
                fragment = new CategoryFragment();
                fragment.setArguments(arguments);
                break;
        }
        return fragment;
    }

    @Override
    public final int getCount() {
        // The page count follows the resource array's length.
        return (tabTitles != null) ? tabTitles.length : 0;
    }
}

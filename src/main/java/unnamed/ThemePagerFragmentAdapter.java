/*
 * Supplies tab titles and pages for a view pager, with one page per title. Each page is a new
 * ThemePagerFragment whose arguments hold category 101 and the hot-theme URI, assembled through
 * the fragment's builder. The state-saving base adapter stores pages through the given
 * FragmentManager.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public final class ThemePagerFragmentAdapter extends FragmentStatePagerAdapter
{
    private String[] titles;

    public ThemePagerFragmentAdapter(FragmentManager manager, String[] tabTitles) {
        super(manager);
        this.titles = tabTitles;
    }

    @Override
    public final CharSequence getPageTitle(int position)
    {
        // position must be below titles.length, which getCount reports to the pager.
        return titles[position];
    }

    @Override
    public final Fragment getItem(int position)
    {
        // The same category and URI values are placed in each page's arguments.
        Bundle bundle = new Bundle();
        bundle.putInt("category", 101);
        bundle.putString("uri", LauncherUris.ThemeUris.hotTheme.toString());
        ThemePagerFragment.Builder builder = ThemePagerFragment.builder().withArguments(bundle);
        ThemePagerFragment fragment = new ThemePagerFragment();
        fragment.setArguments(builder.arguments);
        return fragment;
    }

    @Override
    public final int getCount()
    {
        // Null titles give an empty pager instead of throwing.
        return titles != null ? titles.length : 0;
    }
}

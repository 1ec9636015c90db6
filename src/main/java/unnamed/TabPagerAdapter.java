/*
 * Pager adapter whose page count and titles come from a string array resource, and whose pages are
 * theme or wallpaper grid fragments.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.talrolor.launcher.R;

public final class TabPagerAdapter extends FragmentStatePagerAdapter {
    private String[] titles;

    public TabPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        // With an empty array getCount is 0, so no page is ever requested.
        titles = context.getResources().getStringArray(R.array.tab_local_strip_title);
    }

    @Override
    public final int getCount() {
        return titles != null ? titles.length : 0;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // position must be below the array length, or the array access throws.
        return titles != null ? titles[position] : "";
    }

    /**
     * Only position 1 yields a wallpaper grid; every other position, including 0 and any above 1,
     * yields a theme grid. Each builder is created only for its arguments, which are set on a
     * fragment constructed directly. FragmentStatePagerAdapter may call this again for a page
     * after discarding it.
     */
    @Override
    public final Fragment getItem(int position) {
        BaseFragment fragment;
        switch (position) {
            case 1:
                InjectedWallpaperGridFragment.InjectedWallpaperGridFragmentBuilder wallpaperGridFragmentBuilder =
                        InjectedWallpaperGridFragment.newBuilder();
                InjectedWallpaperGridFragment wallpaperGridFragment = new InjectedWallpaperGridFragment();
                fragment = wallpaperGridFragment;
                wallpaperGridFragment.setArguments(wallpaperGridFragmentBuilder.arguments);
                break;

            default:
                ThemeGridFragmentInjected.Builder themeGridFragmentBuilder = ThemeGridFragmentInjected.newBuilder();
                ThemeGridFragmentInjected themeGridFragment = new ThemeGridFragmentInjected();
                fragment = themeGridFragment;
                themeGridFragment.setArguments(themeGridFragmentBuilder.arguments);
                break;
        }
        return fragment;
    }
}

/*
 * Supplies a new WallpaperDetailFragment for each position to a ViewPager, passing that
 * WallpaperInfo under the wallpaper argument key that the fragment reads.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.we.store.WallpaperInfo;

import java.util.List;

public final class WallpaperPagerAdapter extends FragmentStatePagerAdapter {
    private final List<WallpaperInfo> wallpapers;

    public WallpaperPagerAdapter(FragmentManager fragmentManager, List<WallpaperInfo> wallpapers) {
        super(fragmentManager);
        // The list is kept by reference, so getCount follows the caller's list. Changes still need
        // notifyDataSetChanged before the pager shows them.
        this.wallpapers = wallpapers;
    }

    @Override
    public Fragment getItem(int position) {
        WallpaperDetailFragment fragment = new WallpaperDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("wallpaper", wallpapers.get(position));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return wallpapers.size();
    }
}

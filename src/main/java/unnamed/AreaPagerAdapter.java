package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public final class AreaPagerAdapter extends FragmentStatePagerAdapter {

    public final ArrayList<City> areas = new ArrayList();

    public AreaPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public AreaPagerAdapter(FragmentManager fm, List<City> fs) {
        super(fm);
        areas.addAll(fs);
    }

    public final City getArea(int position) {
        return areas.get(position);
    }

    @Override
    public final Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putSerializable("extra://area", areas.get(position));
        // the first page is the one for the current location
        if (position == 0) {
            args.putBoolean("extra://location", true);
        }
        // The builder only carries args here: the fragment is created directly and given the
        // builder's arguments.
        WeatherFragment.WeatherFragmentBuilder builder = WeatherFragment.builder().withArguments(args);
        WeatherFragment fragment = new WeatherFragment();
        fragment.setArguments(builder.arguments);
        return fragment;
    }

    @Override
    public final int getCount() {
        return areas.size();
    }

    @Override
    public final int getItemPosition(Object object) {
        // indexOf compares with City.equals and returns -1 when nothing matches, the value
        // PagerAdapter treats as POSITION_UNCHANGED.
        return areas.indexOf(object);
    }
}

package com.we.weather.activities;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.talrolor.launcher.R;
import com.we.base.main.BaseActivity;

import java.util.List;

import unnamed.AreaListPresenter;
import unnamed.AreaListView;
import unnamed.AreaLoaderCallbacks;
import unnamed.AreaPagerAdapter;
import unnamed.City;
import unnamed.Preferences;

public class WeatherActivity extends BaseActivity implements AreaListView {

    Toolbar toolbar;
    ViewPager viewPager;

    private AreaPagerAdapter pagerAdapter;
    private AreaLoaderCallbacks dataLoader;
    /**
     * Page index to show; hideLoading applies it only when it is within the adapter's count.
     */
    private int currentPosition;
    private int defaultPosition = 100;
    /**
     * Set at the end of initView; cleared by the first showCities call, or by showData once the
     * saved city arrives.
     */
    boolean pendingAreaSelect = false;

    /**
     * Appends the city if absent and refreshes the pager. While a restore is pending, a city whose
     * id matches the saved one (0 is passed as the default) records its position; the pager itself
     * moves later in hideLoading.
     */
    @Override
    public final void showData(City count) {
        final City info = (City) count;
        new StringBuilder().append("addData() called with: info = [").append(info).append("]");
        final AreaPagerAdapter adapter = pagerAdapter;
        if (!adapter.areas.contains(info)) {
            adapter.areas.add(info);
        }
        adapter.notifyDataSetChanged();
        if (!pendingAreaSelect) {
            return;
        }
        final int areaId = Preferences.getInt("we://area_id", 0);
        if (info.id != areaId) {
            return;
        }
        pendingAreaSelect = false;
        currentPosition = pagerAdapter.getItemPosition(info);
    }

    @Override
    protected final void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Starts with an empty adapter so the pager has one before the loader delivers anything.
        pagerAdapter = new AreaPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        dataLoader = new AreaListPresenter();
        dataLoader.attachView(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public final void onPageScrollStateChanged(int state)
            {

            }

            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            // Runs on every page change, including ones made by setCurrentItem, so the saved area
            // always follows the visible page.
            @Override
            public final void onPageSelected(int position)
            {
                Preferences.putInt("we://area_id", WeatherActivity.this.pagerAdapter.getArea(position).id);
                Preferences.putString("we://area_name", WeatherActivity.this.pagerAdapter.getArea(position).name);
            }

        });
        // Keeps up to five pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(5);
        getSupportLoaderManager().initLoader(0, null, dataLoader);
        pendingAreaSelect = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.weather_menu, menu);
        return true;
    }

    /**
     * The settings item starts settings with request code 1; any other item, such as home, goes to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handle = true;
        if (item.getItemId() == R.id.action_settings) {
            WeatherSettingsActivity_.intentBuilder(this).startForResult(1);
        } else {
            handle = super.onOptionsItemSelected(item);
        }
        return handle;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder().append("onActivityResult() called with: requestCode = [").append(requestCode).append("], resultCode = [").append(resultCode).append("], data = [").append(data).append("]");
        // Any returned intent moves the pager, whatever the request or result code. A missing
        // "data" extra gives -1, which ViewPager clamps to the first page; hideLoading then skips
        // it as out of range.
        if (data == null) {
            return;
        }
        currentPosition = data.getIntExtra("data", -1);
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    public final void showError(int code) {

    }

    @Override
    public final void hideLoading() {
        // With 3 pages, positions 0 to 2 are applied and 3 or -1 are ignored.
        if (currentPosition < 0 || currentPosition >= pagerAdapter.getCount()) {
            return;
        }
        this.viewPager.setCurrentItem(this.currentPosition);
    }

    @Override
    public final void showEmpty() {
        this.pagerAdapter.areas.clear();
        this.pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the adapter with one built from the list, so later showData and page-change calls
     * act on the new adapter. On the first delivery it restores the saved area. The loop does not
     * stop at a match, so if ids repeat the last match wins; for ids [5, 9, 7] with 9 saved,
     * currentPosition becomes 1.
     */
    @Override
    public final void showCities(List<City> cities) {
        pagerAdapter = new AreaPagerAdapter(getSupportFragmentManager(), cities);
        // Restore last selected location.
        if (pendingAreaSelect) {
            pendingAreaSelect = false;
            final int areaId = Preferences.getInt("we://area_id",0);
            for (City city : cities) {
                if (city.id != areaId) {
                    continue;
                }
                currentPosition = cities.indexOf(city);
            }
        }
        viewPager.setAdapter(pagerAdapter);
        // Passing false jumps straight to the page with no scroll animation.
        viewPager.setCurrentItem(currentPosition, false);
    }
}

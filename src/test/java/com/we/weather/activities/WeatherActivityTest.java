/*
 * Tests the weather activity's pages under Robolectric, after granting the location permissions,
 * placing a last known network location and starting the replacement server before each test. The
 * setup also swaps ApiClient's private executors field for a Dispatcher on a direct executor, so
 * each task given to that pool runs at once on the calling thread. Each test builds the activity
 * and waits with WeatherTests.await, which idles the main looper, until a page's RecyclerView is
 * filled. It then checks the city shown, the row widths, the refresh spinner or the number of
 * pages.
 */
package com.we.weather.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talrolor.launcher.R;
import com.we.weather.WeatherTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.google.common.util.concurrent.MoreExecutors;

import java.lang.reflect.Field;
import java.time.Duration;

import okhttp3.Dispatcher;

import server.ReplacementServer;
import unnamed.ApiClient;
import unnamed.Preferences;
import unnamed.ProviderContracts;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {
    private ReplacementServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Before
    public void placeThePhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting both permissions lets the activity read the last known location placed below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        // The first test expects 16.05, 108.2 to resolve to Đà Nẵng as the nearest city.
        here.setLatitude(16.05);
        here.setLongitude(108.2);
        // The network provider is enabled and given this point as its last known location, so a
        // read of that provider returns it at once.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        server = WeatherTests.startServer();
        // the app's background pool runs each task at once: a page starts loading 250 ms after it shows by
        // the looper's clock, which each frame moves 15 ms in no real time, and needs what the pool makes first
        Field pool = ApiClient.class.getDeclaredField("executors");
        pool.setAccessible(true);
        // The pool is replaced before any activity is built, so each test's first loads already
        // use the direct executor.
        pool.set(null, new Dispatcher(MoreExecutors.newDirectExecutorService()));
    }

    @Test
    public void currentLocationPageShowsTheNearestCitysForecast() throws Exception {
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity_.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The list and its city view exist only after the page has loaded, so the null checks keep
        // the condition from throwing while it waits.
        WeatherTests.await(() -> {
            RecyclerView list = pager.findViewById(R.id.weather_rv);
            return list != null && list.getAdapter().getItemCount() > 2 && list.findViewById(R.id.tv_city) != null
                    && "Đà Nẵng".equals(((TextView) list.findViewById(R.id.tv_city)).getText().toString());
        });
        assertEquals("Đà Nẵng", Preferences.getString("we://location_name", ""));
        RecyclerView list = pager.findViewById(R.id.weather_rv);
        // the header, one row per following day, the footer: 5 days ahead
        assertEquals(6, list.getAdapter().getItemCount(), 1);
    }

    @Test
    public void forecastRowsSpanTheListsWidth() throws Exception {
        ViewPager pager = Robolectric.buildActivity(WeatherActivity_.class).setup().get().findViewById(R.id.viewpager);
        WeatherTests.await(() -> pager.findViewById(R.id.weather_rv) != null
                && ((RecyclerView) pager.findViewById(R.id.weather_rv)).getChildCount() > 2);
        RecyclerView list = pager.findViewById(R.id.weather_rv);
        // Every bound row must be as wide as the list; the await above made sure there are at
        // least three rows to compare.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(list.getWidth(), list.getChildAt(i).getWidth());
        }
    }

    @Test
    public void aRefreshThatFailsEndsTheSpinner() throws Exception {
        ViewPager pager = Robolectric.buildActivity(WeatherActivity_.class).setup().get().findViewById(R.id.viewpager);
        WeatherTests.await(() -> pager.findViewById(R.id.weather_rv) != null
                && ((RecyclerView) pager.findViewById(R.id.weather_rv)).getChildCount() > 2);
        // With the server stopped before the pull, the refresh request fails.
        server.stop();
        // a pull: the spinner turns and, as it settles, the layout calls its refresh listener
        SwipeRefreshLayout refresh = pager.findViewById(R.id.refresh_srl);
        // SwipeRefreshLayout keeps its listener in the private mListener field; reading it lets
        // the test call onRefresh as the layout does, with no drag to simulate.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Turning the spinner on first means the await below passes only once the failure handling
        // turns it off.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        WeatherTests.await(() -> !refresh.isRefreshing());
    }

    @Test
    public void returningFromSettingsAfterAddingACityShowsItsPage() throws Exception {
        ActivityController<WeatherActivity_> controller = Robolectric.buildActivity(WeatherActivity_.class).setup();
        ViewPager pager = controller.get().findViewById(R.id.viewpager);
        // Before any city is saved, the pager holds a single page.
        WeatherTests.await(() -> pager.getAdapter().getCount() == 1);
        // The menu click and then pause and stop leave the activity where it is while settings
        // covers it.
        shadowOf(controller.get()).clickMenuItem(R.id.action_settings);
        controller.pause().stop();
        // the city that the settings' search adds
        ContentValues city = new ContentValues();
        city.put("_id", 1580240);
        city.put("name", "Huế");
        city.put("modified", 1000);
        // The row goes into the area table while the activity is stopped, as a city saved from the
        // settings' search would.
        RuntimeEnvironment.getApplication().getContentResolver().insert(ProviderContracts.AreaUris.notifyOnUri, city);
        // After restart and resume, the pager must pick up the new row and grow to two pages.
        controller.restart().resume();
        WeatherTests.await(() -> pager.getAdapter().getCount() == 2);
        // the pages' delayed loads run
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The second child must exist and show Huế, so the added page has loaded its own city.
        WeatherTests.await(() -> pager.getChildCount() == 2 && pager.getChildAt(1).findViewById(R.id.tv_city) != null
                && "Huế".equals(((TextView) pager.getChildAt(1).findViewById(R.id.tv_city)).getText().toString()));
    }
}

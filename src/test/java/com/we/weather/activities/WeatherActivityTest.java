package com.we.weather.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talrolor.launcher.R;
import com.we.weather.WeatherTests;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ReplacementServer;
import unnamed.Preferences;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {
    private ReplacementServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void currentLocationPageShowsTheNearestCitysForecast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(16.05);
        here.setLongitude(108.2);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        server = WeatherTests.startServer();

        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity_.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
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
}

/*
 * Checks the weather settings screen against rows written straight into the content provider: two
 * saved areas and one hourly weather row for the first of them, timed at the start of the current
 * hour. The test builds the activity and waits with WeatherTests.await for the list to show the
 * rows and the temperature. It then switches the unit through the dialog, removes a city and picks
 * a row, and after each step it checks the list, the area table or the activity's result.
 */
package com.we.weather.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolor.launcher.R;
import com.we.weather.WeatherTests;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ProviderContracts;

@RunWith(RobolectricTestRunner.class)
public class WeatherSettingsActivityTest {
    @Test
    public void savedCitiesShowTheirTemperatureInTheChosenUnitAndCanBeRemoved() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // added one after the other (the list is in the order added; two inserts can share a millisecond)
        addCity(resolver, 1581130, "Hà Nội", 1000);
        addCity(resolver, 1580240, "Huế", 2000);
        ContentValues hour = new ContentValues();
        hour.put("cityId", 1581130);
        hour.put("cityName", "Hà Nội");
        hour.put("temp", 20.0);
        hour.put("code", 800);
        hour.put("res", "w_01d");
        // Formatting with HH:00:00 and parsing back cuts the current time down to its hour, e.g.
        // 14:37:12 becomes 14:00:00, so the row falls in the current hour.
        SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd HH:00:00");
        hour.put("time", hourFormat.parse(hourFormat.format(new Date())).getTime());
        resolver.insert(ProviderContracts.WeatherHoursUris.notifyOnUri, hour);

        WeatherSettingsActivity activity = Robolectric.buildActivity(WeatherSettingsActivity_.class).setup().get();
        ListView list = activity.findViewById(R.id.location_lv);
        // the current-location row, then the saved cities; the footer opens the search
        WeatherTests.await(() -> list.getAdapter().getCount() == 4 && "20℃".equals(rowTemperature(list, 1)));

        activity.findViewById(R.id.temperature_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fahrenheit_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.weather_temperatre_fahrenheit),
                ((TextView) activity.findViewById(R.id.temperature_tv)).getText().toString());
        // The same stored 20.0 now reads in Fahrenheit: 20 × 9/5 + 32 = 68.
        assertEquals("68℉", rowTemperature(list, 1));

        // Position 2 is Huế; a fresh row built with getView reaches its remove button, and
        // afterwards the list drops to 3 rows and the area table to one.
        list.getAdapter().getView(2, null, list).findViewById(R.id.remove_tv).performClick();
        WeatherTests.await(() -> list.getAdapter().getCount() == 3);
        try (Cursor areas = resolver.query(ProviderContracts.AreaUris.notifyOnUri, null, null, null, null)) {
            assertEquals(1, areas.getCount());
        }

        shadowOf(list).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The extra is read with a default of -1, so a result without "data" fails this check.
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("data", -1));
    }

    /**
     * Each city gets its own modified value, 1000 then 2000 here, so Hà Nội is listed before Huě
     * even though the two inserts come in the same millisecond.
     */
    private static void addCity(ContentResolver resolver, int id, String name, long added) {
        ContentValues city = new ContentValues();
        city.put("_id", id);
        city.put("name", name);
        city.put("modified", added);
        resolver.insert(ProviderContracts.AreaUris.notifyOnUri, city);
    }

    /**
     * getView with no recycled view builds a fresh row from the adapter's current data, even for a
     * row that is not on screen.
     */
    private static String rowTemperature(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_temp)).getText().toString();
    }
}

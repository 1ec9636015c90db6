/*
 * Checks that WeatherPresenter2 turns stored hourly rows into the next 24 hourly entries and
 * per-day extremes. It checks that the presenter still reaches hideLoading when refreshed before
 * its latch is released, and that WeatherManager converts to Fahrenheit once the preference
 * selects it. It also checks that the clock widget labels today's lunar date.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;
import android.os.Bundle;

import android.widget.TextView;

import com.talrolor.launcher.R;
import com.we.weather.widgets.ClockWeatherLayout;
import com.we.weather.widgets.ClockWeatherLayout_;
import com.we.weather.WeatherTests;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherRulesTest {
    private static final long HOUR = 3600000L;

    /** Collects what a presenter hands its view. */
    static class Screen implements WeatherView {
        /**
         * showDays fills hours and showLunarDays fills days, which the forecast test reads as
         * hourly entries and daily extremes. Every other callback does nothing.
         */
        final List<DayInfo> hours = new ArrayList<>();
        final List<EventItem> days = new ArrayList<>();

        public void showDays(List<DayInfo> list) { hours.addAll(list); }
        public void showLunarDays(List<EventItem> list) { days.addAll(list); }
        public void showCity(City info) { }
        public void showLoading() { }
        public void showError(int error) { }
        public void showData(EventItem data) { }
        public void showEmpty() { }
        public void hideLoading() { }
        public void setLoading(boolean loading) { }
    }

    @Test
    public void forecastPageShowsTheNext24HoursAndEachDaysMaxAndMin() throws Exception {
        SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd HH:00:00");
        // Formatting with minutes and seconds fixed at 00, then parsing back, truncates now to the
        // start of the current hour, which is the first entry expected.
        long thisHour = hourFormat.parse(hourFormat.format(new Date())).getTime();
        Calendar midnight = Calendar.getInstance();
        midnight.setTimeInMillis(thisHour);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        // stored rows from today's midnight on, every hour for 3 days, all below freezing
        MatrixCursor rows = new MatrixCursor(new String[] {"temp", "tempH", "tempL", "humidity", "time", "wind", "code",
                "res", "cityId", "cityName"});
        // These are seventy-two hourly rows from midnight. i % 4 cycles tempH from -4 to -7 and
        // tempL from -6 to -9, so day 0 should show a maximum of -4 (i = 0) and a minimum of -9 (i
        // = 3).
        for (int i = 0; i < 72; i++) {
            rows.addRow(new Object[] {-5 - i % 4, -4 - i % 4, -6 - i % 4, "80", midnight.getTimeInMillis() + i * HOUR, "3",
                    800, "w_01d", 524901, "Moscow"});
        }
        WeatherPresenter2 presenter = new WeatherPresenter2();
        Screen screen = new Screen();
        presenter.attachView(screen);
        presenter.onLoadFinished(null, rows);
        // The day list filling is the sign that the presenter has delivered its results.
        WeatherTests.await(() -> !screen.days.isEmpty());

        assertEquals(24, screen.hours.size());
        assertEquals(thisHour, screen.hours.get(0).getTimeMillis());
        assertEquals(thisHour + 23 * HOUR, screen.hours.get(23).getTimeMillis());
        assertEquals(-4.0, screen.days.get(0).maxTemp, 0);
        assertEquals(-9.0, screen.days.get(0).minTemp, 0);
        assertEquals(2, screen.days.size());
    }

    @Test
    public void aRefreshBeforeThePoolHasRunStillLoadsTheCity() throws Exception {
        ReplacementServer server = WeatherTests.startServer();
        CountDownLatch busy = new CountDownLatch(1);
        WeatherPresenter2 presenter = WeatherTests.startWithPoolHeld(busy, WeatherPresenter2::new);
        // This is a one-element array because the anonymous Screen writes a value that the lambda
        // later reads, and both need an effectively final local.
        boolean[] loaded = {false};
        presenter.attachView(new Screen() {
            @Override
            public void hideLoading() { loaded[0] = true; }
        });
        Bundle args = new Bundle();
        args.putSerializable("extra://area", new City(1581130, "Hà Nội"));
        presenter.onCreateLoader(0, args);
        // onRefresh and the wait both run while the latch is still closed. finally releases it and
        // stops the server even if the wait times out.
        try {
            presenter.onRefresh();
            WeatherTests.await(() -> loaded[0]);
        } finally {
            busy.countDown();
            server.stop();
        }
    }

    @Test
    public void fahrenheitIsShownWhenChosen() {
        // Before the preference is set, the value comes back unchanged.
        assertEquals(-3.6, WeatherManager.toDisplayTemperature(-3.6), 0);
        Preferences.putInt("we://weather_temperature", 2);
        // With the preference at 2, 20 × 9 / 5 + 32 gives 68, and -40 maps to itself, the point
        // where both scales meet.
        assertEquals(68.0, WeatherManager.toDisplayTemperature(20), 0);
        assertEquals(-40.0, WeatherManager.toDisplayTemperature(-40), 0);
    }

    @Test
    public void widgetShowsTodaysLunarDate() {
        ClockWeatherLayout widget = ClockWeatherLayout_.create(App.context);
        Calendar today = Calendar.getInstance();
        widget.getPresenter().reload();

        int[] lunar = LunarCalendar2.toLunarDate(today.get(Calendar.DATE), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.YEAR));
        Calendar shown = Calendar.getInstance();
        // The lunar month number is shown through the Gregorian month name, so lunar month 11
        // reads as Nov in an English locale. Setting day 1 keeps a short month from rolling over.
        shown.set(lunar[2], lunar[1] - 1, 1);
        // The expected label is the month name, then the lunar day padded to two digits (5 gives
        // 05), then the lunar string resource.
        String expected = new SimpleDateFormat("MMM", Locale.getDefault()).format(shown.getTime()) + " "
                + String.format(Locale.getDefault(), "%02d", lunar[0]) + ", " + App.context.getString(R.string.lunar);
        assertEquals(expected, ((TextView) widget.findViewById(R.id.date_lunar)).getText().toString());
        assertTrue(lunar[2] > 2018);
    }
}

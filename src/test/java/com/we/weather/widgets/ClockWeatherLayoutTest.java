package com.we.weather.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talrolor.launcher.R;
import com.we.weather.WeatherTests;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ReplacementServer;
import unnamed.Preferences;

@RunWith(RobolectricTestRunner.class)
public class ClockWeatherLayoutTest {
    private ReplacementServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void widgetShowsTheCitysWeatherNowAndMovesTheTimeOnEachTick() throws Exception {
        server = WeatherTests.startServer();
        Preferences.putInt("we://area_id", 1581130);
        // as the home screen makes it: created in the Launcher activity, then reset
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        ClockWeatherLayout widget = ClockWeatherLayout_.create(launcher);
        widget.getPresenter().reset();

        WeatherTests.await(() -> "Hà Nội".equals(text(widget, R.id.txt_location)));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.weather_info).getVisibility());
        // Only the format is checked, an optional minus, digits and the degree sign, because the
        // value depends on the server's data.
        assertTrue(text(widget, R.id.weather_temp).matches("-?\\d+°"));
        assertTrue(text(widget, R.id.txt_state).length() > 0);
        assertTrue(text(widget, R.id.date_lunar).length() > 0);

        ((TextView) widget.findViewById(R.id.time)).setText("");
        launcher.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // The broadcast is delivered on the main looper, so it is idled before the view is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(widget, R.id.time).matches("\\d\\d:\\d\\d"));
        widget.getPresenter().destroy();
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }
}

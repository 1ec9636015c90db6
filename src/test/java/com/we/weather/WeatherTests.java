package com.we.weather;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.we.base.info.DeviceInfo;

import java.io.IOException;
import java.util.concurrent.Callable;

import server.ReplacementServer;
import unnamed.App;
import unnamed.LocationProvider;
import unnamed.Preferences;
import unnamed.ServerSetting;

/** What the weather tests share: the replacement server behind the server setting, and waiting. */
public final class WeatherTests {
    private WeatherTests() {
    }

    /** Starts the replacement server, points the app at it and makes the process's LocationProvider. */
    public static ReplacementServer startServer() throws IOException {
        // a device has an id (Robolectric's has none): the requests carry it as dvid
        Settings.Secure.putString(App.context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0d2b7e4611");
        DeviceInfo.init(App.context);
        ReplacementServer server = ReplacementServer.start(0);
        Preferences.putString(ServerSetting.KEY, server.url());
        if (LocationProvider.getInstance() == null) {
            LocationProvider.init(App.context);
        }
        return server;
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}

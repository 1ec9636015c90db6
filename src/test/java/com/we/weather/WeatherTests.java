package com.we.weather;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Callable;

import server.ReplacementServer;
import unnamed.Preferences;
import unnamed.ServerSetting;

/** What the weather tests share: the replacement server behind the server setting, and waiting. */
public final class WeatherTests {
    private WeatherTests() {
    }

    /** Starts the replacement server and points the app at it. */
    public static ReplacementServer startServer() throws IOException {
        ReplacementServer server = ReplacementServer.start(0);
        Preferences.putString(ServerSetting.KEY, server.url());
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

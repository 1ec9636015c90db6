package com.we.weather;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import okhttp3.Dispatcher;
import server.ReplacementServer;
import unnamed.ApiClient;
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

    /**
     * Runs start while the app's background pool is held busy, so a task that start queues there waits until busy is
     * counted down, and returns what start made. The I/O scheduler keeps the app's own pool.
     */
    public static <T> T startWithPoolHeld(CountDownLatch busy, Callable<T> start) throws Exception {
        Dispatcher held = new Dispatcher(Executors.newSingleThreadExecutor());
        held.executorService().execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        ApiClient.getIoScheduler();
        Field executors = ApiClient.class.getDeclaredField("executors");
        executors.setAccessible(true);
        Object appPool = executors.get(null);
        executors.set(null, held);
        try {
            return start.call();
        } finally {
            executors.set(null, appPool);
        }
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

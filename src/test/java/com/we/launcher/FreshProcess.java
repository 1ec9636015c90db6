package com.we.launcher;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Each test starts the app as a new process would: Robolectric keeps static fields between tests, so
 * the singletons that the application's onCreate makes once per process are dropped first.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        // the previous test's process ends with its threads: ApiClient's pool (config load, provider writes)
        // is stopped, and the providers its tasks made after Robolectric's reset (some with no context) dropped
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Field executors = Class.forName("unnamed.ApiClient", true, loader).getDeclaredField("executors");
            executors.setAccessible(true);
            Object dispatcher = executors.get(null);
            if (dispatcher != null) {
                ExecutorService pool = (ExecutorService) dispatcher.getClass().getMethod("executorService").invoke(dispatcher);
                pool.shutdownNow();
                if (!pool.awaitTermination(10, TimeUnit.SECONDS)) {
                    throw new IllegalStateException("the previous test's ApiClient pool still runs");
                }
            }
            Class.forName("org.robolectric.shadows.ShadowContentResolver", true, loader).getMethod("reset").invoke(null);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        reset("unnamed.Preferences", "instance");
        reset("unnamed.App", "instance");
        reset("unnamed.DatabaseManager", "_instance");
        reset("unnamed.LocationProvider", "instance");
        reset("unnamed.WeatherManager", "instance");
        // rxandroid keeps its main-thread scheduler (bound to the main looper) in a static field
        try {
            Class.forName("rx.android.schedulers.AndroidSchedulers", true, Thread.currentThread().getContextClassLoader())
                    .getMethod("reset").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        reset("unnamed.RequestManager", "instance");
        reset("unnamed.TrackerManager", "instance");
        reset("unnamed.ApiClient", "okHttpClient");
        reset("unnamed.ApiClient", "executors");
        reset("unnamed.ApiClient", "s_ioScheduler");
        reset("unnamed.SimInfoLoader", "instance");
        reset("unnamed.RxPermissions", "instance");
        // a device has an ANDROID_ID (the requests carry it as dvid); Robolectric's has none
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Class.forName("android.provider.Settings$Secure", true, loader)
                    .getMethod("putString", Class.forName("android.content.ContentResolver", true, loader),
                            String.class, String.class)
                    .invoke(null, null, "android_id", "5f3a9c0d2b7e4611");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        reset("unnamed.UserManager", "instance");
        reset("unnamed.GiftNotifier", "instance");
        // the folders read from the database (Launcher.folders) are the process's too
        try {
            Field folders = Class.forName("com.we.launcher.Launcher", true, Thread.currentThread().getContextClassLoader())
                    .getDeclaredField("folders");
            folders.setAccessible(true);
            ((java.util.Map<?, ?>) folders.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reset(String className, String field) {
        try {
            Class<?> c = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
            Field f = c.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

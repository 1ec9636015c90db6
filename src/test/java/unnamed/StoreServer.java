package unnamed;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.we.base.info.DeviceInfo;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import server.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/** The store tests' start: the replacement server, the server setting and the request layer, as the app has them. */
public final class StoreServer {
    private StoreServer() {
    }

    public static ReplacementServer start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0d2b7e4611");
        DeviceInfo.init(app);
        RequestManager.init(app);
        ReplacementServer server = ReplacementServer.start(0);
        Preferences.putString(ServerSetting.KEY, server.url());
        return server;
    }

    /** Runs the main looper and its clock (answers arrive there) until the condition holds, for at most 20 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}

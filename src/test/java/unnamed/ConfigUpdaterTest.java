package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.we.base.info.DeviceInfo;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigUpdaterTest {
    private ReplacementServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void offlineStartSeedsBundledConfigThenRemoteConfigAnnouncesUpgrade() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a device has an id (Robolectric's has none), read by DeviceInfo.init at the start
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0d2b7e4611");
        DeviceInfo.init(app);
        RequestManager.init(app);
        // first start: the server does not answer, so the bundled config is loaded
        server = ReplacementServer.start(0);
        server.stop();
        Preferences.putString(ServerSetting.KEY, server.url());
        ConfigUpdater.getInstance().loadConfig();
        await(() -> rows(NotificationUris.SystemNotification.SYSTEM_URI, null) == 6);
        await(() -> "feedback@launcher.example".equals(Preferences.getString("feedback.mail")));
        assertEquals("key_config.prop", Preferences.getString("key_config"));

        // next start: the remote config names release 2 and newer config files
        server = ReplacementServer.start(0);
        Preferences.putString(ServerSetting.KEY, server.url());
        ConfigUpdater.getInstance().loadConfig();
        await(() -> "key_config_2.prop".equals(Preferences.getString("key_config")));
        await(() -> "support@launcher.example".equals(Preferences.getString("feedback.mail"))
                && Preferences.getInt("news.limit.item.per.request") == 20);
        await(() -> rows(NotificationUris.StoreNotification.STORE_URI, null) == 2);
        // each served config's name is recorded under its own key
        await(() -> "json_config_1.json".equals(Preferences.getString("json_config"))
                && "notification_1.json".equals(Preferences.getString("notification")));
        await(() -> rows(BadgeProvider.BadgeUris.notifyOnUri, "_count=2") == 1);
        await(() -> rows(ActivityNames.Entry.uri, "title='Themes'") == 1);
        // the bundled upgrade card (type 8) is shown as notification 8, since 2 > this build's versionCode
        NotificationManager manager = (NotificationManager) app.getSystemService("notification");
        Notification upgrade = shadowOf(manager).getNotification(8);
        assertEquals("A new version is out", shadowOf(upgrade).getContentTitle().toString());
        // no store app here: a tap opens the store's web page
        Intent[] tap = shadowOf(upgrade.contentIntent).getSavedIntents();
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), tap[tap.length - 1].getDataString());
    }

    private static int rows(Uri uri, String selection) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, selection, null, null)) {
            return cursor.getCount();
        }
    }

    /** Runs the main looper (Volley answers there) until the condition holds, for at most 20 s. */
    private static void await(Callable<Boolean> condition) throws Exception {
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

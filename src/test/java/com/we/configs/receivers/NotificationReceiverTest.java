/*
 * Checks that each notification tap action opens its own screen. For every route it sends the
 * prefixed action as a broadcast with an id extra, idles the main looper so the receiver runs, and
 * compares the next started activity with the expected class.
 */
package com.we.configs.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.we.intro.ResolverActivity;
import com.we.launcher.BoosterActivity_;
import com.we.news.activities.NewsDetailActivity_;
import com.we.plugin.PluginActivity_;
import com.we.store.WallpaperDetailActivity_;
import com.we.store.activities.ThemeDetailActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A notification's tap sends its action; each opens its screen (CLASSIFY: see ClassifyTest). */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {
    @Test
    public void eachNotificationActionOpensItsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Each entry pairs an action suffix with the full class name of the activity it must
        // start. The games screen is given by name, as a string.
        String[][] routes = {
            {"CYBER_THEME", ThemeDetailActivity_.class.getName()},
            {"CYBER_WALLPAPER", WallpaperDetailActivity_.class.getName()},
            {"CYBER_NEWS", NewsDetailActivity_.class.getName()},
            {"CYBER_GAMES", "com.we.games.LuckyActivity_"},
            {"CYBER_PLUGIN_VIETTEL", PluginActivity_.class.getName()},
            {"CYBER_BOOST", BoosterActivity_.class.getName()},
            // the boot card's tap: the home app is chosen again
            {"CYBER_RESET_DEFAULT", ResolverActivity.class.getName()},
        };
        for (String[] route : routes) {
            // The full action is the suffix after "com.talrolor.action.", and id 7 is the extra a
            // notification would carry.
            app.sendBroadcast(new Intent("com.talrolor.action." + route[0]).putExtra("id", 7));
            // Broadcasts are delivered on the main looper, so the receiver has not run until it is
            // idled.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            // The action is the assertion's message, so a failure names the route that went wrong.
            assertEquals(route[0], route[1], started.getComponent().getClassName());
        }
    }
}

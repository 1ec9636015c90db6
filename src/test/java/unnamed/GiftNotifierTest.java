/*
 * Tests the first-gift notification against a games server whose wheel has one sector. The test
 * waits for the type-11 card that the bundled config holds, sets the gift tutorial flag, and asks
 * GiftNotifier for the gift number. That call signs the subscriber in and gives the session a
 * token, while notification 11 appears only after the main looper's clock has moved 60 seconds.
 * Finally the stored session is checked to hold the token too.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.database.Cursor;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class GiftNotifierTest {
    private ReplacementServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void theFirstGiftSignsTheSubscriberInAndNotifiesAMinuteLater() throws Exception {
        server = GamesServer.start("sector 100 1");
        Application app = RuntimeEnvironment.getApplication();
        // the app's bundled config, loaded at its start, holds the notification cards
        GamesServer.await(() -> {
            try (Cursor cards = app.getContentResolver().query(NotificationUris.SystemNotification.SYSTEM_URI, null, "type=11", null, null)) {
                return cards.getCount() == 1;
            }
        });
        Preferences.putInt("tutorial.gift.ennable", 1);

        GiftNotifier.getInstance().requestGiftNumber();
        GamesServer.await(() -> !UserManager.getInstance().getSession().token.isEmpty());
        NotificationManager notifications = (NotificationManager) app.getSystemService("notification");
        // The check runs before the clock moves: sign-in alone must not have posted notification
        // 11 yet.
        assertNull(shadowOf(notifications).getNotification(11));
        // GamesServer.await moves the clock only 50 ms a turn, so the whole minute is idled here
        // in one step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Notification gift = shadowOf(notifications).getNotification(11);
        assertEquals("Your first gift is here", shadowOf(gift).getContentTitle().toString());
        // UserSession.load reads the saved session, so a non-empty token here shows that the
        // sign-in was stored.
        assertFalse(UserSession.load().token.isEmpty());
    }
}

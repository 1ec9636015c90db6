/*
 * Checks that the boot receiver posts the reset-default card only when another app is the default
 * home. The test first waits for the seeded card row. It then boots while this app is the default
 * home and expects nothing. Finally it registers a second home activity, boots again and expects
 * notification 10 with a broadcast tap action.
 */
package com.we.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.NotificationUris;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    @Test
    public void atBootWhileAnotherHomeIsDefaultTheResetDefaultCardIsNotified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService("notification");
        // the process start seeds system_notification from the bundled json_config (one card of type 10)
        long end = System.currentTimeMillis() + 20000;
        while (rows(app) == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // this app is the default home: nothing
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // The notification is looked up under 10, the same number as the card type the test waited
        // for.
        assertNull(shadowOf(manager).getNotification(10));

        // Registers a second activity answering MAIN with HOME and DEFAULT, so a home lookup finds
        // an app other than this one.
        ComponentName other = new ComponentName("com.other.home", "com.other.home.Home");
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, home);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf(manager).getNotification(10);
        assertEquals("Make it your home", shadowOf(notification).getContentTitle().toString());
        // The tap intent is sent as a broadcast carrying the reset-default action, not as an
        // activity start.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.talrolor.action.CYBER_RESET_DEFAULT", tap.getAction());
        assertEquals(true, shadowOf(notification.contentIntent).isBroadcast());
    }

    private static int rows(Application app) {
        // Counts the seeded card rows of type 10 in the system notification table.
        try (Cursor cursor = app.getContentResolver().query(NotificationUris.SystemNotification.SYSTEM_URI, null, "type=10", null, null)) {
            return cursor.getCount();
        }
    }
}

/*
 * Sends the install-referrer broadcast to the application and checks what it keeps in preferences
 * and what it logs to a local replacement server. When the referrer extra is present its utm
 * fields are used, and when it is missing the install is recorded as organic. Each test starts the
 * server through logged, and stopServer stops it afterwards.
 */
package com.we.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ReplacementServer;
import server.TrackingArea;
import unnamed.Preferences;
import unnamed.ServerSetting;

@RunWith(RobolectricTestRunner.class)
public class TrackingReceiverTest {
    private ReplacementServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theInstallReferrerIsStoredAndLoggedToTheServer() throws Exception {
        Map<String, String> install = logged(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=store_ad&utm_medium=banner&utm_campaign"));
        assertEquals("store_ad", Preferences.getString("utm_source"));
        assertEquals("log_loginstall", install.get("method"));
        assertEquals("store_ad", install.get("utm_source"));
        assertEquals("banner", install.get("utm_medium"));
    }

    @Test
    public void anInstallWithoutReferrerIsStoredAndLoggedAsOrganic() throws Exception {
        Map<String, String> install = logged(new Intent("com.android.vending.INSTALL_REFERRER"));
        assertEquals("organic", Preferences.getString("utm_source"));
        assertEquals("organic", install.get("utm_source"));
    }

    /** Sends the install broadcast to the app and returns what it logged to the server. */
    private Map<String, String> logged(Intent referrer) throws Exception {
        server = ReplacementServer.start(0);
        // The server setting points at the new server so the log request goes there, and installs
        // is cleared so only this broadcast's records count.
        Preferences.putString(ServerSetting.KEY, server.url());
        TrackingArea.installs.clear();
        RuntimeEnvironment.getApplication().sendBroadcast(referrer);
        // Polls for up to 20 s, idling the main looper so the receiver's posted work runs and
        // sleeping 20 ms so the server can record the request. If nothing arrives, get(0) throws
        // on the empty list.
        long end = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (TrackingArea.installs.isEmpty() && System.currentTimeMillis() < end);
        return TrackingArea.installs.get(0);
    }
}

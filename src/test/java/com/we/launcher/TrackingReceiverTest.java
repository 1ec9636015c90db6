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
        server = ReplacementServer.start(0);
        Preferences.putString(ServerSetting.KEY, server.url());
        TrackingArea.installs.clear();

        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=store_ad&utm_medium=banner&utm_campaign");
        RuntimeEnvironment.getApplication().sendBroadcast(referrer);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("store_ad", Preferences.getString("utm_source"));

        long end = System.currentTimeMillis() + 20000;
        while (TrackingArea.installs.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Map<String, String> install = TrackingArea.installs.get(0);
        assertEquals("log_loginstall", install.get("method"));
        assertEquals("store_ad", install.get("utm_source"));
        assertEquals("banner", install.get("utm_medium"));
    }

    @Test
    public void anInstallWithoutReferrerIsStoredAndLoggedAsOrganic() throws Exception {
        server = ReplacementServer.start(0);
        Preferences.putString(ServerSetting.KEY, server.url());
        TrackingArea.installs.clear();

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("organic", Preferences.getString("utm_source"));

        long end = System.currentTimeMillis() + 20000;
        while (TrackingArea.installs.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("organic", TrackingArea.installs.get(0).get("utm_source"));
    }
}

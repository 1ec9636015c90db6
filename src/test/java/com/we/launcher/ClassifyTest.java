/*
 * Robolectric tests of auto-classify. The classify broadcast moves installed apps from the desktop
 * (container -100) into category folders, and apps installed later go straight to their category's
 * folder. The category fetch sends its request to a local ReplacementServer, stores what comes
 * back, and posts notification 7. Results are read back from the favorites provider through
 * container(), and awaitOn polls for up to 20 s, settling the launcher or idling the main looper.
 * Only the fetch test starts a server; stopServer ends it after each test.
 */
package com.we.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.concurrent.Callable;

import server.ReplacementServer;
import unnamed.ActivityNames;
import unnamed.AppIconStore;
import unnamed.NotificationUris;
import unnamed.Preferences;
import unnamed.ServerSetting;

/** Auto-classify: the category fetch, and the classify notification's action filing apps into category folders. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = LauncherApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ClassifyTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ReplacementServer server;

    /**
     * Runs after every test. server is null unless the test started one.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void theClassifyNotificationFilesDesktopAppsIntoCategoryFolders() throws Exception {
        LauncherTest.install("com.facebook.katana", "Facebook", null);
        LauncherTest.install("com.facebook.orca", "Messenger", null);
        LauncherTest.install("com.android.camera", "Camera", null);
        LauncherTest.install("com.example.music", "Music", null);
        Launcher launcher = LauncherTest.start();
        // Waiting for the music icon on the desktop shows the first load has finished before the
        // classify broadcast is sent.
        awaitOn(launcher, () -> container("Music") == -100);
        app.sendBroadcast(new Intent("com.talrolor.action.CLASSIFY"));
        awaitOn(launcher, () -> container("Facebook") != -100 && container("Camera") != -100);

        long social = container("Facebook");
        assertEquals(social, container("Messenger"));
        // Launcher.folders is keyed by folder id, which is the value held in the apps' container
        // column.
        assertEquals(2, Launcher.folders.get(social).category);
        assertEquals(4, Launcher.folders.get(container("Camera")).category);
        assertEquals(-100, container("Music"));
        // Once filed into a folder, the app has no desktop icon left.
        assertNull(LauncherTest.findIcon(launcher.workspace, "Facebook"));

        // an app installed later goes straight into the folder of its category
        LauncherTest.install("com.google.android.gallery3d", "Gallery", null);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.google.android.gallery3d")));
        // Waits for != 0 rather than a folder id: container() returns 0 while no row exists, and
        // the new app may never sit on the desktop.
        awaitOn(launcher, () -> container("Gallery") != 0);
        assertEquals(container("Camera"), container("Gallery"));
    }

    @Test
    public void theCategoryFetchStoresTheServersAnswerAndPostsTheClassifyNotification() throws Exception {
        // server.url() gives the address stored under ServerSetting.KEY, so the category fetch
        // reaches this server.
        server = ReplacementServer.start(0);
        Preferences.putString(ServerSetting.KEY, server.url());
        LauncherTest.install("com.example.chat", "Chat", null);
        LauncherTest.install("com.example.music", "Music", null);
        // the start's config holds the classify card (type 7)
        awaitOn(null, () -> rows(NotificationUris.SystemNotification.SYSTEM_URI, "type=7") == 1);
        Launcher launcher = LauncherTest.start();
        NotificationManager manager = (NotificationManager) app.getSystemService("notification");
        awaitOn(launcher, () -> shadowOf(manager).getNotification(7) != null);

        Notification classify = shadowOf(manager).getNotification(7);
        assertEquals("Tidy up your home", shadowOf(classify).getContentTitle().toString());
        // Of the two packages asked about, the icon store answers with only the chat app.
        assertEquals(Arrays.asList("com.example.chat"),
                AppIconStore.instance.getExistingPackages(new java.util.ArrayList<>(Arrays.asList("com.example.chat", "com.example.music"))));
        // A stored request time above 0 shows the fetch ran.
        assertTrue(Preferences.getLong2("we://classify.request.time") > 0);
    }

    @Test
    public void aWebShortcutOnTheDesktopDoesNotKeepTheAppsOutOfTheirFolders() throws Exception {
        LauncherTest.install("com.facebook.katana", "Facebook", null);
        LauncherTest.install("com.android.camera", "Camera", null);
        Launcher launcher = LauncherTest.start();
        awaitOn(launcher, () -> container("Camera") == -100);
        ContentValues web = new ContentValues();
        web.put("itemType", 0);
        web.put("container", -100);
        web.put("screen", 1);
        web.put("cellX", 3);
        web.put("cellY", 3);
        web.put("folderCategory", 0);
        web.put("title", "Web");
        web.put("intent", new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com")).toUri(0));
        app.getContentResolver().insert(ActivityNames.Favorites.CONTENT_URI, web);
        app.sendBroadcast(new Intent("com.talrolor.action.CLASSIFY"));
        awaitOn(launcher, () -> container("Facebook") != -100 && container("Camera") != -100);

        assertEquals(2, Launcher.folders.get(container("Facebook")).category);
        assertEquals(4, Launcher.folders.get(container("Camera")).category);
    }

    /** The container of the app's row: -100 the desktop, a folder's id, 0 when there is no row. */
    private long container(String title) {
        // Reads only the container column of the first row with this title and itemType 0. An
        // empty cursor gives 0.
        try (Cursor c = app.getContentResolver().query(ActivityNames.Favorites.CONTENT_URI, new String[]{"container"},
                "title=? AND itemType=0", new String[]{title}, null)) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    private int rows(Uri uri, String selection) {
        // Counts the rows of the given uri that match the selection.
        try (Cursor c = app.getContentResolver().query(uri, null, selection, null, null)) {
            return c.getCount();
        }
    }

    /** Lets the app work (and the home screen draw, when there is one) until the condition holds, for at most 20 s. */
    static void awaitOn(Launcher launcher, Callable<Boolean> condition) throws Exception {
        // The condition is checked before any waiting, so a condition that already holds returns
        // at once. Passing the 20 s deadline throws an AssertionError.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            if (launcher != null) {
                LauncherTest.settle(launcher);
            } else {
                // Without a launcher the main looper is drained, and the real 20 ms sleep gives
                // other threads time to progress.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
    }
}

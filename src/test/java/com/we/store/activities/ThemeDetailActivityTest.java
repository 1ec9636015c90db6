/*
 * Tests the theme detail screen against a local store server, building it from a ThemeInfo passed
 * as the data extra. An APK theme (type 1) offers Install, which opens the market page, or Apply
 * once installed. A file theme (type 2) is downloaded by completing the DownloadManager request
 * inside the test, then applied so its icons and wallpaper take effect. Two tests load preview
 * images, one of them after a failure and a retry. StoreServer.await polls each asynchronous state
 * before the next step.
 */
package com.we.store.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.ImageView;

import com.talrolor.launcher.R;
import com.we.base.widget.MultiStateView;
import com.we.launcher.Launcher;
import com.we.launcher.LauncherTest;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDownloadManager;

import server.ReplacementServer;
import unnamed.App;
import unnamed.Preferences;
import unnamed.ServerSetting;
import unnamed.StoreServer;
import unnamed.ThemeDownloadManager;
import unnamed.ThemeInfo;
import unnamed.Urls;

@RunWith(RobolectricTestRunner.class)
public class ThemeDetailActivityTest {
    private ReplacementServer server;

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds the minimal ThemeInfo the screen is given; previewPaths starts as an empty array, and
     * the preview tests replace it.
     */
    private static ThemeInfo theme(int id, String packageName, String name, int type) {
        ThemeInfo theme = new ThemeInfo();
        theme.id = id;
        theme.packageName = packageName;
        theme.name = name;
        theme.type = type;
        theme.previewPaths = new String[0];
        return theme;
    }

    private static ActivityController<ThemeDetailActivity_> open(ThemeInfo theme) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeDetailActivity_.class).putExtra("data", theme);
        // setup() runs create, start and resume, so the action button is on screen and gets its
        // label once the state is known.
        return Robolectric.buildActivity(ThemeDetailActivity_.class, intent).setup();
    }

    @Test
    public void apkThemeInstallsFromTheMarketAndAppliesThroughThemeReceiver() throws Exception {
        server = StoreServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Button install = (Button) open(theme(11, "com.talrolor.theme.ocean", "Ocean", 1)).get().findViewById(R.id.theme_action);
        // The label changes asynchronously, so it is polled rather than read right away.
        StoreServer.await(() -> "Install".equals(install.getText().toString()));
        install.performClick();
        // A theme whose package is not installed opens the market details page for that package
        // name.
        assertEquals("market://details?id=com.talrolor.theme.ocean", shadowOf(app).getNextStartedActivity().getDataString());

        // an installed APK theme (here the launcher's own, as another theme is the current one) applies
        Preferences.putString("THEME_PACKAGE_NAME_CREATED", "sunset.cybertheme");
        Button apply = (Button) open(theme(0, app.getPackageName(), "Default", 1)).get().findViewById(R.id.theme_action);
        StoreServer.await(() -> "Apply".equals(apply.getText().toString()));
        apply.performClick();
        // ThemeReceiver takes the APPLY broadcast: the theme is the current one, the home screen reloads
        StoreServer.await(() -> app.getPackageName().equals(Preferences.getString("THEME_PACKAGE_NAME_CREATED", "")));
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The home screen is started after the theme is applied, so the test waits for a started
        // activity before taking it from the queue.
        StoreServer.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent applied = shadowOf(app).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), applied.getComponent().getClassName());
        assertEquals("android.intent.action.APPLIED", applied.getAction());
    }

    /**
     * Native graphics mode gives real pixel data, which the themed icon's colour check at the end
     * depends on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fileThemeDownloadsThenAppliesItsIconsAndWallpaper() throws Exception {
        server = StoreServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Installs an app whose home screen icon the theme is expected to replace; that icon is
        // checked at the end.
        LauncherTest.install("com.example.music", "Music", null);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Button button = (Button) open(theme(13, "sunset.cybertheme", "Sunset", 2)).get().findViewById(R.id.theme_action);
        StoreServer.await(() -> "Download".equals(button.getText().toString()));
        button.performClick();
        StoreServer.await(() -> "Downloading…".equals(button.getText().toString()));

        // the system's DownloadManager (the host's part): fetch the file from the server, then tell the app
        DownloadManager downloads = (DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE);
        // The id of the one download this test queued, looked up in the manager's map of download
        // ids.
        long id = ThemeDownloadManager.getInstance(app).downloadIds.values().iterator().next();
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
        File file = new File(request.getDestination().getPath());
        file.getParentFile().mkdirs();
        // The requested URL is rewritten to point at the local server, and the file is written to
        // the request's own destination, where the app expects to find it.
        try (InputStream in = new URL(ServerSetting.rewrite(request.getUri().toString())).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The request is marked successful before the completion broadcast, so a status query made
        // by the receiver sees a finished download.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        StoreServer.await(() -> "Apply".equals(button.getText().toString()));

        button.performClick();
        // Applying a file theme stores the downloaded file's absolute path as the current theme
        // resource, next to the theme's package name.
        StoreServer.await(() -> file.getAbsolutePath().equals(Preferences.getString("THEME_RESOURCE_NAME_CREATED", "")));
        assertEquals("sunset.cybertheme", Preferences.getString("THEME_PACKAGE_NAME_CREATED", ""));
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        StoreServer.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("android.intent.action.APPLIED", shadowOf(app).getNextStartedActivity().getAction());
        // the home screen's icon of an installed app is now the theme's (amber)
        ComponentName music = new ComponentName("com.example.music", "com.example.music.MainActivity");
        Bitmap icon = App.getInstance().databaseHelper.getIcon(music, app.getPackageManager().resolveActivity(new Intent().setComponent(music), 0), null);
        // The colour is compared as an ARGB int, so the alpha byte must be FF as well.
        assertEquals(0xFFFFC107, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
    }

    @Test
    public void previewPagesShowTheirImages() throws Exception {
        server = StoreServer.start();
        ThemeInfo sunset = theme(13, "sunset.cybertheme", "Sunset", 2);
        // Gives the theme a single preview at the server's path for theme 13.
        sunset.previewPaths = new String[] {Urls.themeDetailsUrl + "13/1.jpg"};
        ImageView preview = (ImageView) open(sunset).get().findViewById(R.id.thumb);
        // Waits until the view is both shown and holding a drawable, so the page has left its
        // loading state with the image in place.
        StoreServer.await(() -> preview.isShown() && preview.getDrawable() != null);
    }

    @Test
    public void retryOnAPreviewThatFailedReloadsThatSamePreview() throws Exception {
        server = StoreServer.start();
        // Stopping the server right after starting it makes the preview request fail, which should
        // drive the page into its network-error state.
        server.stop();
        ThemeInfo sunset = theme(13, "sunset.cybertheme", "Sunset", 2);
        sunset.previewPaths = new String[] {Urls.themeDetailsUrl + "13/1.jpg"};
        ImageView preview = (ImageView) open(sunset).get().findViewById(R.id.thumb);
        MultiStateView page = (MultiStateView) preview.getParent();
        StoreServer.await(() -> page.getState() == MultiStateView.ViewState.ERROR_NETWORK);

        // The new server's URL is saved under ServerSetting.KEY so the retry's request goes to it.
        server = ReplacementServer.start(0);
        Preferences.putString(ServerSetting.KEY, server.url());
        // Clicking child 1 of the error page retries, and the same preview path must then load.
        page.getChildAt(1).performClick();
        StoreServer.await(() -> preview.isShown() && preview.getDrawable() != null);
    }
}

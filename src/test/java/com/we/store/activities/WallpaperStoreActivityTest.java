/*
 * Tests the wallpaper store against a local store server. The grid pages in from the server as the
 * user scrolls. A tapped wallpaper opens the detail, which downloads it into the cache, sets it as
 * the system wallpaper and records a downloaded row. A second test makes a next-page request fail
 * while the server is down, then checks that a later scroll loads the page from a restarted
 * server. rows counts the rows behind a provider URI.
 */
package com.we.store.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.talrolor.launcher.R;
import com.we.store.WallpaperDetailActivity_;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ReplacementServer;
import unnamed.LauncherUris;
import unnamed.Preferences;
import unnamed.ServerSetting;
import unnamed.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class WallpaperStoreActivityTest {
    private ReplacementServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void wallpapersPageInAndTheChosenOneDownloadsAndBecomesTheWallpaper() throws Exception {
        server = StoreServer.start();
        Application app = RuntimeEnvironment.getApplication();
        WallpaperStoreActivity store = Robolectric.buildActivity(WallpaperStoreActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) store.findViewById(R.id.recycler_view);
        // the first page: 21 wallpapers in rows of 3; scrolling to the end brings the other 4
        StoreServer.await(() -> grid.getAdapter().getItemCount() == 7 && grid.getChildCount() > 0);
        // 20000 px overshoots the grid's height, so the scroll reaches the last row and triggers
        // the next-page load.
        grid.scrollBy(0, 20000);
        StoreServer.await(() -> grid.getAdapter().getItemCount() == 9);

        // the middle wallpaper of a row (ids count from 100 in list order)
        View row = grid.getChildAt(0);
        // Adapter item n holds wallpapers 3n to 3n+2, so item2 is 3n+1; for the row at position 0
        // that is wallpaper 1.
        int position = grid.getChildAdapterPosition(row) * 3 + 1;
        row.findViewById(R.id.item2).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(position, detail.getIntExtra("position", -1));
        // The detail receives the hot wallpaper URI together with the position, which identifies
        // the entry within that list.
        assertEquals(LauncherUris.WallpaperUris.hotWallpaper.toString(), detail.getStringExtra("uri"));

        // the detail downloads that wallpaper into the cache; then the button sets it
        WallpaperDetailActivity_ wallpaper = Robolectric.buildActivity(WallpaperDetailActivity_.class, detail).setup().get();
        // With ids counting from 100, position 1 is id 101 and is cached as wallpaper/101.jpeg.
        File cached = new File(app.getCacheDir(), "wallpaper/" + (100 + position) + ".jpeg");
        StoreServer.await(cached::exists);
        ((Button) wallpaper.findViewById(R.id.wallpaper_apply)).performClick();
        StoreServer.await(() -> shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        // Setting the wallpaper also records exactly one row in the downloaded table.
        StoreServer.await(() -> rows(LauncherUris.WallpaperUris.downloadedWallpaper) == 1);
    }

    @Test
    public void aNextPageThatFailedWhileTheServerWasDownLoadsOnTheNextScrollOnceItIsUp() throws Exception {
        server = StoreServer.start();
        WallpaperStoreActivity store = Robolectric.buildActivity(WallpaperStoreActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) store.findViewById(R.id.recycler_view);
        StoreServer.await(() -> grid.getAdapter().getItemCount() == 7 && grid.getChildCount() > 0);
        // The server goes down after the first page, so the request for the next page, made by the
        // scroll below, fails.
        server.stop();
        grid.scrollBy(0, 20000);
        // the ask for the next page fails meanwhile
        long end = System.currentTimeMillis() + 2000;
        // Nothing marks the failure as finished, so the test simply polls until two seconds have
        // passed.
        StoreServer.await(() -> System.currentTimeMillis() > end);

        server = ReplacementServer.start(0);
        Preferences.putString(ServerSetting.KEY, server.url());
        // Scrolling up and then down again reaches the end once more, which asks for the missing
        // page again.
        grid.scrollBy(0, -20000);
        grid.scrollBy(0, 20000);
        StoreServer.await(() -> grid.getAdapter().getItemCount() == 9);
    }

    static int rows(android.net.Uri uri) {
        try (android.database.Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, null, null, null, null)) {
            // No selection is passed, so the count covers every row behind the URI.
            return cursor.getCount();
        }
    }
}

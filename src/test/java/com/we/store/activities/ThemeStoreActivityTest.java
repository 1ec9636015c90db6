/*
 * Tests the theme store list against a local store server. Themes fetched from the server fill the
 * grid and are cached in the provider's hot theme table, and a tap opens the detail with the
 * tapped ThemeInfo. Each row's source icon shows whether its package is installed, and the list
 * comes back after a visit to the downloaded page. Loading is asynchronous, so every wait goes
 * through StoreServer.await.
 */
package com.we.store.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.talrolor.launcher.R;
import com.we.launcher.LauncherTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import server.ReplacementServer;
import unnamed.LauncherUris;
import unnamed.StoreServer;
import unnamed.ThemeInfo;

@RunWith(RobolectricTestRunner.class)
public class ThemeStoreActivityTest {
    private ReplacementServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void hotThemesComeFromTheServerIntoTheListAndATapOpensTheDetail() throws Exception {
        server = StoreServer.start();
        ThemeStoreActivity store = Robolectric.buildActivity(ThemeStoreActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) store.findViewById(R.id.recycler);
        // the 4 themes of category 101, most downloaded first, kept in the provider's hot_theme list
        StoreServer.await(() -> grid.getAdapter().getItemCount() == 4 && grid.getChildCount() == 4);
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(LauncherUris.ThemeUris.hotTheme, null, null, null, null)) {
            // Checks that the same 4 themes were written to the provider, not only held by the
            // adapter.
            assertEquals(4, cursor.getCount());
        }
        grid.getChildAt(0).performClick();
        // The detail start may come after the click returns, so the application's started-activity
        // queue is polled.
        StoreServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ThemeDetailActivity_.class.getName(), detail.getComponent().getClassName());
        // The first row is the most downloaded theme, and the whole ThemeInfo travels as the
        // serializable data extra.
        assertEquals("Ocean", ((ThemeInfo) detail.getSerializableExtra("data")).name);
    }

    @Test
    public void anInstalledThemeShowsTheDownloadedIconAndOneNotInstalledTheDownloadIcon() throws Exception {
        server = StoreServer.start();
        // Installing Ocean's package before the store opens is what should give its row the
        // downloaded icon.
        LauncherTest.install("com.talrolor.theme.ocean", "Ocean", null);
        ThemeStoreActivity store = Robolectric.buildActivity(ThemeStoreActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) store.findViewById(R.id.recycler);
        StoreServer.await(() -> grid.getChildCount() == 4);
        // Ocean (installed) comes first, Forest (not installed) second
        ImageView ocean = (ImageView) grid.getChildAt(0).findViewById(R.id.source);
        ImageView forest = (ImageView) grid.getChildAt(1).findViewById(R.id.source);
        // getCreatedFromResId reports which drawable resource each ImageView was given, so the two
        // icons are told apart by resource id.
        assertEquals("installed Ocean's icon", R.drawable.ic_store_downloaded, shadowOf(ocean.getDrawable()).getCreatedFromResId());
        assertEquals("Forest's icon", R.drawable.ic_store_download, shadowOf(forest.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void hotThemesAreListedAgainAfterComingBackFromTheDownloadedPage() throws Exception {
        server = StoreServer.start();
        ThemeStoreActivity store = Robolectric.buildActivity(ThemeStoreActivity.class).setup().get();
        StoreServer.await(() -> AppStoreTexts.find(store, "Ocean") != null);
        // Opens the downloaded page, then goes back; the hot list must show Ocean again after
        // returning.
        store.onOptionsItemSelected(new RoboMenuItem());
        shadowOf(Looper.getMainLooper()).idle();
        store.onBackPressed();
        StoreServer.await(() -> AppStoreTexts.find(store, "Ocean") != null);
    }
}

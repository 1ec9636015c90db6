/*
 * Tests the store's downloaded page, which is opened from the options menu while a local store
 * server runs. The first test seeds one downloaded wallpaper row and checks the themes and
 * wallpapers tabs. It then follows the gallery path: a pick intent, a returned PNG, the crop
 * activity and a system wallpaper being set. The second test opens the page twice, goes back, and
 * checks the themes are listed again. Each test starts the server into the shared field, and the
 * @After method stops it.
 */
package com.we.store.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import com.talrolor.launcher.R;
import com.we.launcher.WallpaperCropActivity;
import com.we.store.LiveWallpaperActivity_;

import java.io.File;
import java.io.FileOutputStream;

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

@RunWith(RobolectricTestRunner.class)
public class DownloadedFragmentTest {

    /**
     * Assigned by each test and stopped after it.
     */
    private ReplacementServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void downloadedTabListsTilesAndWallpapersAndAGalleryPictureIsCroppedIntoTheWallpaper() throws Exception {
        server = StoreServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ContentValues downloaded = new ContentValues();
        // Only the id column is inserted; this row is the one grid entry that follows the fixed
        // tiles.
        downloaded.put("_id", 105);
        app.getContentResolver().insert(LauncherUris.WallpaperUris.downloadedWallpaper, downloaded);
        WallpaperStoreActivity store = Robolectric.buildActivity(WallpaperStoreActivity.class).setup().get();
        // The options handler is called directly with a bare RoboMenuItem, and idling the main
        // looper lets posted work finish before views are searched.
        store.onOptionsItemSelected(new RoboMenuItem());
        shadowOf(Looper.getMainLooper()).idle();
        // the themes tab lists the launcher's own theme; the wallpapers tab: gallery, live, default, then the downloaded one
        assertNotNull(AppStoreTexts.find(store, app.getString(R.string.app_name)));
        AppStoreTexts.find(store, "Wallpapers").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) store.findViewById(R.id.gridview);
        // 4 = 3 fixed tiles + the 1 inserted row, so position 0 is the gallery and position 1 is
        // live wallpaper.
        assertEquals(4, grid.getAdapter().getCount());

        grid.performItemClick(grid.getChildAt(1), 1, 0);
        assertEquals(LiveWallpaperActivity_.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The gallery tile starts its activity for a result, so the pick intent is read from the
        // for-result queue; it is reused below to deliver that result.
        Intent pick = shadowOf(store).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // the gallery hands back a picture; the crop screen makes it the wallpaper
        File picture = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a real 60x100 image so the crop screen has a decodable file; PNG is lossless,
            // so the quality argument has no effect.
            Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is matched to the pick intent, as if the gallery had returned the file's URI.
        shadowOf(store).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(store).getNextStartedActivity();
        assertEquals(WallpaperCropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop activity is built from the exact intent the store started, so it receives the
        // picture's URI.
        WallpaperCropActivity cropper = Robolectric.buildActivity(WallpaperCropActivity.class, crop).setup().get();
        cropper.findViewById(R.id.set_wallpaper).performClick();
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void downloadedPageListsItsThemesAgainWhenComingBackToItFromAnotherOne() throws Exception {
        server = StoreServer.start();
        String launcher = RuntimeEnvironment.getApplication().getString(R.string.app_name);
        WallpaperStoreActivity store = Robolectric.buildActivity(WallpaperStoreActivity.class).setup().get();
        store.onOptionsItemSelected(new RoboMenuItem());
        shadowOf(Looper.getMainLooper()).idle();
        // The second call opens the page again on top of the first, so the back press below
        // returns to an earlier instance that must still show its themes.
        store.onOptionsItemSelected(new RoboMenuItem());
        shadowOf(Looper.getMainLooper()).idle();
        store.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AppStoreTexts.find(store, launcher));
    }
}

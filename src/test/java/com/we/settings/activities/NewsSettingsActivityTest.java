/*
 * Drives the news settings screen under Robolectric. It taps the picture row and then the news
 * row, waits for the background preference writes, and checks the stored flags. It also checks
 * that the picture switch and its row are disabled once news is off. Each preference assertion
 * must come after awaitWrites, or it could read a value whose write is still queued.
 */
package com.we.settings.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.SwitchCompat;

import com.talrolor.launcher.R;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.BackgroundHandler;
import unnamed.Preferences;

@RunWith(RobolectricTestRunner.class)
public class NewsSettingsActivityTest {

    @Test
    public void rowsSwitchNewsAndPicturesAndPicturesFollowNews() throws Exception {
        // setup() runs create, start and resume, so both switches already show the stored
        // preferences; by default both are expected to be checked.
        NewsSettingsActivity_ activity = Robolectric.buildActivity(NewsSettingsActivity_.class).setup().get();
        SwitchCompat pictures = activity.findViewById(R.id.load_picture_sc);
        assertTrue(((SwitchCompat) activity.findViewById(R.id.enable_sc)).isChecked());
        assertTrue(pictures.isChecked() && pictures.isEnabled());

        // The picture row is tapped first, while news is still on, so the picture setting changes
        // alone before the news switch is touched.
        activity.findViewById(R.id.load_picture_ll).performClick();
        awaitWrites();
        assertFalse(Preferences.News.isNewsEnabledCompat());

        activity.findViewById(R.id.enable_ll).performClick();
        awaitWrites();
        assertFalse(Preferences.News.isNewsEnabled());
        assertFalse(pictures.isEnabled());
        assertFalse(activity.findViewById(R.id.load_picture_ll).isEnabled());
    }

    /** Preferences are written on the background handler: waits until the writes queued so far are done. */
    private static void awaitWrites() throws InterruptedException {
        CountDownLatch written = new CountDownLatch(1);
        // This relies on the handler running tasks in the order they were posted. await returns
        // false after 10 seconds, which fails the assertion instead of hanging the test.
        BackgroundHandler.getInstance().post(written::countDown);
        assertTrue(written.await(10, TimeUnit.SECONDS));
    }
}

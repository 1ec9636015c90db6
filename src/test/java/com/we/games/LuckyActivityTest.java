/*
 * Tests the lucky wheel screen: a signed-in user spins once and the result popup names the prize.
 * spin starts a server with the given sectors, waits for the content, checks the starting points
 * and turns, and closes the daily bonus popup. It then taps spin and draws the wheel by hand until
 * a new dialog shows.
 */
package com.we.games;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.talrolor.launcher.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ReplacementServer;
import unnamed.GamesServer;

@RunWith(RobolectricTestRunner.class)
public class LuckyActivityTest {
    /**
     * Started inside spin, so the After method stops the one server each test made.
     */
    private ReplacementServer server;

    @After
    public void stop() {
        server.stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Spins once, after the daily bonus popup, on a wheel of these three sectors; the result popup shows. */
    private LuckyActivity_ spin(String sectors) throws Exception {
        server = GamesServer.start(sectors);
        GamesServer.signIn();
        LuckyActivity_ activity = Robolectric.buildActivity(LuckyActivity_.class).setup().get();
        GamesServer.await(() -> activity.findViewById(R.id.content_ll).getVisibility() == View.VISIBLE);
        // A new user starts at 0 points with 3 turns. The three sector lines give a wheel of 3
        // sectors.
        assertEquals("0", text(activity.getWindow().getDecorView(), R.id.point));
        assertEquals("3 turns today", text(activity.getWindow().getDecorView(), R.id.nun_spin));
        assertEquals(3, activity.wheel.sectorCount);
        // the daily bonus popup comes first, once a day
        Dialog bonus = ShadowDialog.getLatestDialog();
        assertEquals("Play 6 more days in a row to win 2 bonus turns.", text(bonus.getWindow().getDecorView(), R.id.content_tv));
        // The bonus popup must be closed first, or the spin below would not be the one that opens
        // the next dialog.
        bonus.getWindow().getDecorView().findViewById(R.id.action_tv).performClick();

        activity.findViewById(R.id.spin).performClick();
        // Robolectric draws no frames: the test draws the wheel, frame by frame, until it comes to rest
        Canvas frame = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        GamesServer.await(() -> {
            activity.wheel.draw(frame);
            // The loop ends on a dialog other than the bonus popup that is also showing.
            return ShadowDialog.getLatestDialog() != bonus && ShadowDialog.getLatestDialog().isShowing();
        });
        return activity;
    }

    @Test
    public void theWheelStopsOnTheServersSectorAndThePopupTellsThePrize() throws Exception {
        // The middle sector carries the flag, so the wheel stops on 300.
        LuckyActivity_ activity = spin("sector 1 0\nsector 300 1\nsector -50 0");
        View result = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("You won 300 points!", text(result, R.id.content_tv));
        result.findViewById(R.id.action_tv).performClick();
        // Closing the popup credits the prize, 0 + 300, and spends a turn, 3 to 2.
        GamesServer.await(() -> "300".equals(text(activity.getWindow().getDecorView(), R.id.point)));
        assertEquals("2 turns today", text(activity.getWindow().getDecorView(), R.id.nun_spin));
    }

    @Test
    public void aLostSpinsPopupTellsThePointsTaken() throws Exception {
        // Here the third sector carries the flag, so the popup reports the -50 taken.
        spin("sector 1 0\nsector 300 0\nsector -50 1");
        assertEquals("Bad luck! -50 points.", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.content_tv));
    }
}

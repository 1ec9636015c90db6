/*
 * Drives GiftSpinController through a recording listener against a games server whose wheel has
 * three sectors weighted 0, 1 and 0, so every spin must land on the middle one. The listener's
 * calls append to events or set gifts and landed, which the test reads after GamesServer.await has
 * idled the main looper. The test refreshes with no session, signs in and refreshes again, then
 * spins the day's three turns and checks the spin table. A final spin with no turns left checks
 * the order of the statuses reported.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ReplacementServer;

/** Spin result handling: the server's sector, points and turns reach the screen and the spin table. */
@RunWith(RobolectricTestRunner.class)
public class GiftSpinControllerTest {
    private ReplacementServer server;
    /**
     * These fields are shared with the listener: events keeps the order of its calls, gifts the
     * sector labels, and landed the last sector index, where -1 means no landing yet.
     */
    private final List<String> events = new ArrayList<>();
    private String[] gifts;
    private int landed = -1;

    @After
    public void stop() {
        server.stop();
    }

    private final GiftSpinListener listener = new GiftSpinListener() {
        public void onNoSession() { events.add("noSession"); }
        public void onSpinInfoLoaded(SpinInfo info) { events.add("loaded " + info.points + "/" + info.dayTurns); }
        public void onGiftsReady(String[] labels) { gifts = labels; }
        public void onSpinSuccess(SpinInfo info, int index, boolean error) { landed = index; }
        public void onStatus(int status) { events.add("status " + status); }
    };

    @Test
    public void spinsLandOnTheServersSectorUntilTheDaysTurnsAreGone() throws Exception {
        // With weights 0, 1 and 0, sector 1 (prize 500) is the only possible landing, and
        // GamesServer.start adds dailyTurns 3 to the wheel.
        server = GamesServer.start("sector 1 0\nsector 500 1\nsector 2 0");
        GiftSpinController controller = new GiftSpinController(listener);
        controller.refresh();
        // With no one signed in, refresh reports noSession right away, with no looper run needed.
        assertEquals("noSession", events.get(0));

        GamesServer.signIn();
        controller.refresh();
        GamesServer.await(() -> gifts != null);
        // The labels follow the order of the sectors, one label for each prize 1, 500 and 2.
        assertArrayEquals(new String[] {"+1 turn", "500", "Card"}, gifts);
        assertEquals("loaded 0/3", events.get(1));
        for (int turn = 1; turn <= 3; turn++) {
            landed = -1;
            // isLoading starts a spin here; each landing adds 500, so after turn t the points are
            // 500·t: 500, 1000, 1500.
            controller.isLoading();
            GamesServer.await(() -> landed == 1);
            assertEquals(500 * turn, controller.getSpinInfo().points);
            assertEquals(500, controller.getAmountAt(landed));
        }
        try (Cursor spin = RuntimeEnvironment.getApplication().getContentResolver()
                .query(RewardContract.SpinUri.CONTENT_URI, null, null, null, null)) {
            spin.moveToFirst();
            // After three spins the table holds 3 × 500 = 1500 points and 0 turns left.
            assertEquals(1500, spin.getInt(spin.getColumnIndex("point")));
            assertEquals(0, spin.getInt(spin.getColumnIndex("numSpin")));
        }
        // A fourth spin with no turns left adds status 1020, and onSpinEnd then adds status 1,
        // giving the full event list below.
        controller.isLoading();
        controller.onSpinEnd();
        assertEquals("[noSession, loaded 0/3, status 1020, status 1]", events.toString());
    }
}

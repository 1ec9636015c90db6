/*
 * Tests the reward screen, where wheel points are exchanged for carrier cards. Each test starts a
 * GamesServer with a one-sector wheel and mostly signs in. It opens the activity with a SpinInfo
 * extra and drives it through its list, dialogs and pager. The exchange helper taps a reward,
 * picks Viettel and returns the dialog that follows, which is either the card or the server's
 * refusal.
 */
package com.we.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolor.launcher.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.ReplacementServer;
import unnamed.GamesServer;
import unnamed.GiftSpinController;
import unnamed.GiftSpinListener;
import unnamed.RewardContract;
import unnamed.SpinInfo;

@RunWith(RobolectricTestRunner.class)
public class GamesRewardActivityTest {
    /**
     * Set by each test when it starts the server and stopped after every test, so one test's
     * server never serves the next.
     */
    private ReplacementServer server;

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The spinInfo extra is the only input the screen gets. Its points are what the point label
     * shows first.
     */
    private GamesRewardActivity_ open(SpinInfo spinInfo) {
        Intent intent = GamesRewardActivity_.createBuilder(RuntimeEnvironment.getApplication()).extra("spinInfo", spinInfo).intent;
        return Robolectric.buildActivity(GamesRewardActivity_.class, intent).setup().get();
    }

    /** Taps the reward of the given row, picks Viettel and waits for the next dialog. */
    private static Dialog exchange(GamesRewardActivity_ activity, int row) throws Exception {
        ListView rewards = activity.findViewById(R.id.reward_lv);
        // A click on the row opens the carrier dialog, which is taken at once as the latest
        // dialog.
        shadowOf(rewards).performItemClick(row);
        Dialog carriers = ShadowDialog.getLatestDialog();
        carriers.findViewById(R.id.viettel_ll).performClick();
        // The wait compares by identity, so it ends only when a dialog other than the carrier
        // picker has been shown.
        GamesServer.await(() -> ShadowDialog.getLatestDialog() != carriers);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void pointsWonOnTheWheelBecomeACardThatTheHistoryLists() throws Exception {
        // One sector worth 20000 points. The trailing 1 marks it as where the server stops, as the
        // sector lines in LuckyActivityTest show.
        server = GamesServer.start("sector 20000 1");
        GamesServer.signIn();
        // Every callback is empty, so the test learns the wheel's state only by polling
        // getSpinInfo.
        GiftSpinController wheel = new GiftSpinController(new GiftSpinListener() {
            public void onNoSession() { }
            public void onSpinInfoLoaded(SpinInfo spinInfo) { }
            public void onGiftsReady(String[] gifts) { }
            public void onSpinSuccess(SpinInfo spinInfo, int index, boolean error) { }
            public void onStatus(int status) { }
        });
        wheel.refresh();
        GamesServer.await(() -> wheel.getSpinInfo() != null);
        wheel.isLoading();
        // The first SpinInfo may arrive before it holds the points, so the test waits until they
        // read 20000.
        GamesServer.await(() -> wheel.getSpinInfo().points == 20000);

        GamesRewardActivity_ activity = open(wheel.getSpinInfo());
        assertEquals("20000", ((TextView) activity.findViewById(R.id.point_tv)).getText().toString());
        Dialog card = exchange(activity, 0);
        // Row 0 is a 10,000 card, and its code is thirteen digits.
        assertEquals("Card 10,000", text(card, R.id.value_tv));
        assertTrue(text(card, R.id.code_tv).matches("Code: \\d{13}"));
        assertEquals("Carrier: VIETTEL", text(card, R.id.service_tv));
        // 20000 points minus the 10000 card leaves 10000, so the label shows what the exchange
        // spent.
        assertEquals("10000", ((TextView) activity.findViewById(R.id.point_tv)).getText().toString());

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        GamesServer.await(() -> {
            ListView history = activity.findViewById(R.id.history_lv);
            return history != null && history.getAdapter() != null && history.getAdapter().getCount() == 1;
        });

        activity.findViewById(R.id.help_iv).performClick();
        assertEquals(GamesHelpActivity_.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theServersRefusalsShowAsTheirReasons() throws Exception {
        server = GamesServer.start("sector 20000 1");
        GamesServer.signIn();
        SpinInfo stale = new SpinInfo();
        // The screen believes the user has 50000 points, but no spin happened on the server, so
        // the exchange is refused there.
        stale.points = 50000;
        GamesRewardActivity_ activity = open(stale);
        // the server holds no points for this user
        assertEquals("You do not have enough points.", text(exchange(activity, 0), android.R.id.message));
    }

    @Test
    public void theHistoryStillListsTheCardAfterTheScreenIsRecreated() throws Exception {
        server = GamesServer.start("sector 20000 1");
        ContentValues card = new ContentValues();
        card.put("code", "1234567890123");
        card.put("value", 10000);
        card.put("network", 1);
        card.put("type", 2);
        card.put("modified", System.currentTimeMillis());
        // The card goes straight into the reward provider, so the history has it without any
        // exchange or sign-in.
        RuntimeEnvironment.getApplication().getContentResolver().insert(RewardContract.CardUri.CONTENT_URI, card);
        Intent intent = GamesRewardActivity_.createBuilder(RuntimeEnvironment.getApplication()).extra("spinInfo", new SpinInfo()).intent;
        ActivityController<GamesRewardActivity_> screen = Robolectric.buildActivity(GamesRewardActivity_.class, intent).setup();
        // screen.get() is called inside the check, so after recreate it reads the new activity
        // rather than the one that was destroyed.
        Callable<Boolean> listsTheCard = () -> {
            ListView history = screen.get().findViewById(R.id.history_lv);
            return history != null && history.getVisibility() == View.VISIBLE && history.getAdapter().getCount() == 1;
        };
        GamesServer.await(listsTheCard);
        // Recreating runs the screen's full teardown and setup, and the card must still be listed
        // after it.
        screen.recreate();
        GamesServer.await(listsTheCard);
    }
}

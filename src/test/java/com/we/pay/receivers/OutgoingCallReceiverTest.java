package com.we.pay.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.talrolor.launcher.R;
import com.we.pay.activities.ChangeChargeActivity_;
import com.we.pay.activities.PopupConfirmActvity;
import com.we.pay.database.CallPayContentProvider;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import unnamed.Preferences;
import unnamed.SimInfoLoader;

@RunWith(RobolectricTestRunner.class)
public class OutgoingCallReceiverTest {
    /**
     * Dialled number used both in the broadcast and in every call log row, so the stored callto
     * column can be matched against it.
     */
    private static final String NUMBER = "0962000000";
    private Application app;

    /** The system's call log: rows as the dialler writes them once a call ends. */
    public static class CallLogProvider extends ContentProvider {
        /**
         * Columns match what call() writes; subscription_id ties each row to a SIM by subscription
         * id.
         */
        final MatrixCursor rows = new MatrixCursor(new String[]{"number", "type", "date", "duration", "subscription_id"});

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores URI, projection, selection and order: every query gets the same cursor, holding
         * all rows inserted so far.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return rows; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        /**
         * Appends the values in column order and notifies observers of the URI, which is what lets
         * a content observer on the call log react to the new row; the given URI is returned
         * unchanged.
         */
        @Override public Uri insert(Uri uri, ContentValues v) {
            rows.addRow(new Object[]{v.get("number"), v.get("type"), v.get("date"), v.get("duration"), v.get("subscription_id")});
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }
    }

    @Before
    public void simAndCallLog() {
        // Runs Rx IO-scheduled work on the calling thread, so the receiver's background work has
        // finished once the looper is idled; resetSchedulers undoes this after each test.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        app = RuntimeEnvironment.getApplication();
        // The receiver reads the call log, so the permission is granted up front.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        // One active SIM: subscription id 1 in slot 0. SimInfoLoader is loaded after this so that
        // it sees that subscription.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setMcc("452").setMnc("04").buildSubscriptionInfo());
        SimInfoLoader.getInstance().load(app, null, true);
        // Registers the fake log under the call log authority, so CallLog.Calls.CONTENT_URI
        // resolves to it.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
    }

    @After
    public void resetSchedulers() {
        RxJavaHooks.reset();
    }

    /** Dials, talks for the given seconds, hangs up, and the dialler writes the call log row. */
    private void call(long seconds) {
        // Announces the outgoing call; idling the main looper for 3 s runs the receiver and
        // anything it posts with a delay up to that time.
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, NUMBER));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // Off-hook then idle: the call is answered and hung up before its log row exists, the same
        // order as on a device.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, NUMBER);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, NUMBER);
        ContentValues row = new ContentValues();
        row.put("number", NUMBER);
        row.put("type", CallLog.Calls.OUTGOING_TYPE);
        // Start time one minute back; the price is worked out from the duration in seconds.
        row.put("date", System.currentTimeMillis() - 60_000);
        row.put("duration", seconds);
        row.put("subscription_id", 1);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, row);
        // Runs the change notification and the receiver's follow-up work on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chargesTheCallByTheChosenPlanStoresItAndShowsIt() {
        // Plan for subscription 1; the key ends in the subscription id.
        Preferences.putString("cyber://charge_sim:1", "viettel.tomato");
        call(67);

        // Tomato, on-net: 159 for the first 6 s, 26.5 for the 7th, then 1590 a minute
        TextView charges = ShadowToast.getLatestToast().getView().findViewById(R.id.charges);
        // 67 s = 6 + 1 + 60, so 159 + 26.5 + 1590 = 1775.5, shown as 1 775 đ.
        assertEquals("1 775 đ", charges.getText().toString());
        TextView duration = ShadowToast.getLatestToast().getView().findViewById(R.id.duration);
        // 67 s is shown as 1 minute 7 seconds, trailing space included.
        assertEquals("01 phút 07 giây ", duration.getText().toString());
        try (Cursor stored = app.getContentResolver().query(CallPayContentProvider.CONTENT_URI, null, null, null, null)) {
            assertTrue(stored.moveToFirst());
            assertEquals(NUMBER, stored.getString(stored.getColumnIndex("callto")));
            assertEquals("1 775 đ", stored.getString(stored.getColumnIndex("money")));
            // The stored row's id equals its start time.
            assertEquals(stored.getString(stored.getColumnIndex("time_start")), stored.getString(stored.getColumnIndex("_id")));
        }
    }

    @Test
    public void withNoPlanAsksForOneAndOpensThePlanList() {
        // No charge_sim preference is set, so the receiver starts a confirm popup instead of
        // pricing the call.
        call(67);

        Intent ask = shadowOf(app).getNextStartedActivity();
        PopupConfirmActvity popup = Robolectric.buildActivity(PopupConfirmActvity.class, ask).setup().get();
        popup.findViewById(R.id.confirm).performClick();
        Intent plans = shadowOf(popup).getNextStartedActivity();
        assertEquals(ChangeChargeActivity_.class.getName(), plans.getComponent().getClassName());
        // The plan list opens for slot 0 with the key "1", the subscription id that the charge_sim
        // preference key ends in.
        assertEquals(0, plans.getIntExtra(ChangeChargeActivity_.EXTRA_SLOT, -1));
        assertEquals("1", plans.getStringExtra(ChangeChargeActivity_.EXTRA_KEY));
    }

    @Test
    public void aCallLoggedInSlot1IsChargedBySim2sPlan() {
        // Two SIMs with the same MCC and MNC: subscription 1 in slot 0 and subscription 2 in slot
        // 1. The loader is run again so it sees both.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setMcc("452").setMnc("04").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).setMcc("452").setMnc("04").buildSubscriptionInfo());
        SimInfoLoader.getInstance().load(app, null, true);
        // This log names the SIM by slot_id instead of subscription_id; slot 1 holds the second
        // SIM.
        MatrixCursor log = new MatrixCursor(new String[]{"number", "type", "date", "duration", "slot_id"});
        log.addRow(new Object[]{NUMBER, CallLog.Calls.OUTGOING_TYPE, System.currentTimeMillis() - 60_000, 67, 1});
        // Answers every query with the slot-keyed log. Insert is inherited, so the row call()
        // writes still triggers the change notification, but queries never return it.
        ContentProvider slotLog = new CallLogProvider() {
            @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return log; }
        };
        slotLog.attachInfo(app, null);
        // Replaces the provider that the setup registered under the call log authority.
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, slotLog);
        // Economy on SIM 1, Tomato on SIM 2. The expected 1 775 đ is the Tomato price for 67 s, so
        // it shows the call was matched to slot 1's subscription and not to subscription id 1.
        Preferences.putString("cyber://charge_sim:1", "viettel.economy");
        Preferences.putString("cyber://charge_sim:2", "viettel.tomato");
        call(67);

        try (Cursor stored = app.getContentResolver().query(CallPayContentProvider.CONTENT_URI, null, null, null, null)) {
            assertTrue(stored.moveToFirst());
            assertEquals(1, stored.getInt(stored.getColumnIndex("slot")));
            assertEquals("1 775 đ", stored.getString(stored.getColumnIndex("money")));
        }
    }
}

/*
 * Checks the pay management screen against two faked SIM subscriptions. It verifies that each
 * SIM's operator and chosen plan are shown, that the balance row asks which SIM and then starts an
 * SMS intent for it, and that a plan row starts the plan list for that SIM. RxJava IO work is
 * redirected to the calling thread so results arrive before the assertions. The hooks are reset
 * after each test so the immediate scheduler does not carry into other tests.
 */
package com.we.settings.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.telephony.SubscriptionManager;
import android.widget.ListView;
import android.widget.TextView;


import com.talrolor.launcher.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import unnamed.Preferences;

@RunWith(RobolectricTestRunner.class)
public class PayManagementActivityTest {

    @After
    public void resetSchedulers() {
        // RxJavaHooks is static, so without this reset the immediate IO scheduler set below would
        // stay in force for later tests in the same JVM.
        RxJavaHooks.reset();
    }

    @Test
    public void showsEachSimWithItsPlanAndSendsTheBalanceSmsOfTheChosenSim() {
        // IO-scheduled work now runs synchronously on the test thread, so loading that the
        // activity starts on the IO scheduler has finished when setup() returns.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, since the SIM rows are filled in during setup.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setMcc("452").setMnc("04").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).setMcc("452").setMnc("01").buildSubscriptionInfo());
        // Only subscription id 1 has a stored plan, keyed by that id. SIM 2 has none, so its title
        // falls back to the pack_charges_not_choose string asserted below.
        Preferences.putString("cyber://charge_sim:1", "viettel.tomato");

        PayManagementActivity_ activity = Robolectric.buildActivity(PayManagementActivity_.class).setup().get();
        // Drains work posted to the main thread so the rows are filled before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Viettel", text(activity, R.id.sim1_operator));
        assertEquals("Tomato", text(activity, R.id.sim1_pack_charge_title));
        assertEquals("MobiFone", text(activity, R.id.sim2_operator));
        assertEquals(activity.getString(R.string.pack_charges_not_choose), text(activity, R.id.sim2_pack_charge_title));

        // two SIMs: the balance row asks which one, then opens the SMS of that SIM's operator
        activity.findViewById(R.id.service).performClick();
        ListView simList = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Dialog row 1 is the second SIM, shown with a 1-based number and its operator: slot index
        // 1 appears as "SIM 2".
        assertEquals("SIM 2 (MobiFone)", ((TextView) simList.getAdapter().getView(1, null, simList).findViewById(R.id.sim_label)).getText().toString());
        simList.performItemClick(null, 1, 0);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        // Choosing SIM 2 starts an sms: intent whose number and body come from that SIM's
        // operator.
        assertEquals("sms:994", sms.getDataString());
        assertEquals("KT", sms.getStringExtra("sms_body"));

        // the plan row opens the plan list of that SIM
        activity.findViewById(R.id.sim2_pack_charge).performClick();
        Intent plans = shadowOf(activity).getNextStartedActivity();
        // The plan intent carries the slot index as an int (1) and the subscription id as a string
        // ("2"); the two values differ here, so mixing them up would fail.
        assertEquals(1, plans.getIntExtra("extra_slot", -1));
        assertEquals("2", plans.getStringExtra("extra_key"));
    }

    private static String text(PayManagementActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

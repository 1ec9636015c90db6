/*
 * Checks the screen for changing a SIM's plan. RxJava's IO scheduler is made immediate and one
 * fake subscription is placed in slot 0, then the SIM loader reads it. The activity lists the
 * plans for that operator, a footer action composes an SMS, and confirming a plan stores its key
 * in preferences and finishes the activity.
 */
package com.we.pay.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.telephony.SubscriptionManager;
import android.view.View;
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
import unnamed.SimInfoLoader;

@RunWith(RobolectricTestRunner.class)
public class ChangeChargeActivityTest {

    @After
    public void resetSchedulers() {
        // Resetting the hooks after each test keeps the immediate IO scheduler from carrying into
        // other tests in the same JVM.
        RxJavaHooks.reset();
    }

    @Test
    public void listsThePlansOfTheSimOperatorAndStoresTheConfirmedOne() {
        // IO work then runs on the calling thread, so the SIM load and the plan list are ready
        // before the assertions, without any waiting.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setMcc("452").setMnc("04").buildSubscriptionInfo());
        // The SIM info is loaded before the activity is built, from the single fake subscription
        // with id 1 in slot 0.
        SimInfoLoader.getInstance().load(app, null, true);

        Intent intent = ChangeChargeActivity_.intentBuilder(app)
                .extra(ChangeChargeActivity_.EXTRA_SLOT, 0).extra(ChangeChargeActivity_.EXTRA_KEY, "1").intent;
        ChangeChargeActivity_ activity = Robolectric.buildActivity(ChangeChargeActivity_.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the header, then Viettel's prepaid check, 7 plans, the postpaid check and 5 plans
        ListView list = activity.findViewById(R.id.listview);
        // The count is 1 + 1 + 7 + 1 + 5 = 15, and row 2 is the first prepaid plan.
        assertEquals(15, list.getCount());
        View tomato = row(list, 2);
        assertEquals("Tomato", ((TextView) tomato.findViewById(R.id.charge_name)).getText().toString());

        // the prepaid footer's action composes the check SMS
        row(list, 1).findViewById(R.id.action).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("sms:195", sms.getDataString());
        assertEquals("GC", sms.getStringExtra("sms_body"));

        tomato.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("viettel.tomato", Preferences.getString("cyber://charge_sim:1"));
        assertTrue(activity.isFinishing());
    }

    /**
     * Takes a row straight from the adapter with no view to reuse, rather than from the list's
     * laid-out children.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}

/*
 * Small confirm screen. The confirm button closes it and opens ChangeChargeActivity_ for the SIM
 * slot and key carried by a CallRecord extra, while the later button just closes it.
 */
package com.we.pay.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.android.internal.app.AlertActivity;
import com.jakewharton.rxbinding.view.RxView;
import com.talrolor.launcher.R;

import unnamed.CallRecord;

import rx.functions.Action1;

public class PopupConfirmActvity extends AlertActivity {
    /**
     * Name of the intent extra that holds the serialized CallRecord.
     */
    public static String EXTRA_ACTION = "CALL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_confirm_activity);
        confirmButton = (TextView) findViewById(R.id.confirm);
        laterButton = (TextView) findViewById(R.id.later);
        payload = (CallRecord) getIntent().getSerializableExtra(EXTRA_ACTION);

        RxView.clicks(confirmButton).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                finish();
                // simSlot and kind become the slot and key that setupViews reads. The new screen
                // still starts after finish, because finish only schedules this activity to close.
                ChangeChargeActivity_.intentBuilder(PopupConfirmActvity.this)
                        .extra(ChangeChargeActivity_.EXTRA_SLOT, payload.simSlot)
                        .extra(ChangeChargeActivity_.EXTRA_KEY, payload.kind).start();
            }
        });

        RxView.clicks(laterButton).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                finish();
            }
        });
    }

    TextView confirmButton;
    TextView laterButton;
    CallRecord payload;
}

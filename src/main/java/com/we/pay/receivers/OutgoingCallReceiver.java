package com.we.pay.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import unnamed.SimUtils;

/**
 * Starts the charge of an outgoing call: the dialled number goes to a CallStateListener, which
 * registers the CallLogObserver that prices the call once it is in the call log. The slot is left
 * to the call log (-1).
 */
public class OutgoingCallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Context app = context.getApplicationContext();
        String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(new SimUtils.CallStateListener(app, number, -1), PhoneStateListener.LISTEN_CALL_STATE);
    }
}

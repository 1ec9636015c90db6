/*
 * Broadcast receiver that turns the "pdus" extra of an incoming SMS into messages and passes on a
 * code from those sent by "5656". For such a message whose body starts with "Cyber code :: ", the
 * rest of the body goes to the listener passed in the constructor. Messages from other senders, or
 * without the prefix, are not passed on.
 */
package com.we.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class SMSReceiver extends BroadcastReceiver {

    public interface CodeListener {
        void onCodeReceived(String code);
    }

    private CodeListener listener;

    public SMSReceiver(CodeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle intentExtras = intent.getExtras();
        if (intentExtras != null) {
            // Each PDU is a byte array for one message part.
            Object[] sms = (Object[]) intentExtras.get("pdus");

            SmsMessage[] msgs = new SmsMessage[sms.length];
            String smsMessageStr = "";
            for (int i = 0; i < msgs.length; i++) {
                msgs[i] = SmsMessage.createFromPdu((byte[]) sms[i]);
                String address = msgs[i].getOriginatingAddress();
                // Each part is checked on its own, so the code is found only in a part that itself
                // starts with the prefix.
                if (address.equals("5656")) {
                    String body = msgs[i].getMessageBody().toString();
                    // Example: the body "Cyber code :: 123456" yields "123456"; any text after the
                    // prefix, spaces included, is kept.
                    String code = body.startsWith("Cyber code :: ") ? body.substring("Cyber code :: ".length()) : null;

                    // A null listener is allowed; the code is then dropped.
                    if (listener != null && code != null) {
                        listener.onCodeReceived(code);
                    }
                }

                // Build the message to show.
                smsMessageStr += "SMS from " + address + " : ";
                smsMessageStr += msgs[i].getMessageBody()
                        .toString();
                smsMessageStr += "\n";
            }
        }
    }
}

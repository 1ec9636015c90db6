/*
 * Signs a phone in through the SMS code flow. An invalid number brings up an error dialog, while a
 * valid one makes the test server put a code in its SMS outbox. The activity finishes only when an
 * incoming SMS carries that code. pdu builds the raw SMS-DELIVER bytes that the SMS_RECEIVED
 * broadcast carries, so the activity's own SMS parsing is exercised.
 */
package com.we.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.talrolor.launcher.R;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.GamesArea;
import server.ReplacementServer;
import unnamed.GamesServer;
import unnamed.UserManager;

@RunWith(RobolectricTestRunner.class)
public class InputPhoneActivityTest {
    /**
     * Started inside the test and stopped after it.
     */
    private ReplacementServer server;

    @After
    public void stop() {
        server.stop();
    }

    /** A GSM SMS-DELIVER PDU from the given number with a 7-bit text. */
    private static byte[] pdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0); // no service centre
        pdu.write(0x04); // SMS-DELIVER
        // Address length counts digits, not bytes.
        pdu.write(from.length());
        pdu.write(0x81);
        // Packs two digits per byte, with the second digit in the high nibble; an odd count pads
        // the last high nibble with 0xF. "5656" gives 0x65 0x65.
        for (int i = 0; i < from.length(); i += 2) {
            int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
            pdu.write(high << 4 | (from.charAt(i) - '0'));
        }
        pdu.write(0); // protocol
        pdu.write(0); // 7-bit alphabet
        pdu.write(new byte[] {0x42, 0x10, 0x10, 0, 0, 0, 0}, 0, 7); // 2024-01-01 00:00:00
        // User data length counts 7-bit characters, not bytes.
        pdu.write(text.length());
        int bits = 0;
        int pending = 0;
        // Each character adds 7 bits above those already pending, and whole bytes are written low
        // byte first. "Hi" (0x48, 0x69) gives 0xC8, then 0x34 from the 6 bits left over.
        for (char c : text.toCharArray()) {
            pending |= c << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(pending & 0xFF);
                pending >>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) {
            pdu.write(pending);
        }
        return pdu.toByteArray();
    }

    @Test
    public void theCodeSentBySmsToTheRegisteredNumberSignsThePhoneIn() throws Exception {
        server = GamesServer.start("sector 100 1");
        InputPhoneActivity_ activity = Robolectric.buildActivity(InputPhoneActivity_.class).setup().get();
        EditText phone = activity.findViewById(R.id.phone_et);
        // Five digits are rejected with the error dialog, which is dismissed before the next try.
        phone.setText("12345");
        activity.findViewById(R.id.next_tv).performClick();
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("Wrong phone number", ((TextView) error.findViewById(R.id.alertTitle)).getText().toString());
        error.dismiss();

        phone.setText("0912345678");
        activity.findViewById(R.id.next_tv).performClick();
        // The server's outbox is keyed by the number without its leading 0.
        GamesServer.await(() -> GamesArea.smsOutbox.containsKey("912345678"));
        // A message from the same sender whose text is not the code must leave the activity open.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu("5656", "Hi")}));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu("5656", GamesArea.smsOutbox.get("912345678"))});
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        GamesServer.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
        // The session keeps the number with 84 in place of the leading 0.
        assertEquals("84912345678", UserManager.getInstance().getSession().phone);
        assertEquals("vt", UserManager.getInstance().getSession().carrier);
    }
}

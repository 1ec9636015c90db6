/*
 * Checks the about screen once the key config has been seeded: its version and mail texts, and
 * that each link row starts an intent with the expected data. Row clicks go through clicked, which
 * returns the next started intent, so each assertion sees the intent from a single click.
 */
package com.we.settings.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.talrolor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.Preferences;

@RunWith(RobolectricTestRunner.class)
public class AboutSettingActivityTest {

    @Test
    public void showsTheVersionAndOpensEachLinkFromTheBundledKeyConfig() throws Exception {
        // the process start seeds the key config from the bundled raw/key_config.prop
        long end = System.currentTimeMillis() + 20000;
        // Polls for both feedback keys for up to 20 s, idling the main looper on each pass so that
        // seeding posted to it can run; the activity reads the keys when it is set up.
        while ((Preferences.getString("feedback.policy").isEmpty() || Preferences.getString("feedback.mail").isEmpty())
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        AboutSettingActivity_ activity = Robolectric.buildActivity(AboutSettingActivity_.class).setup().get();
        assertEquals("Version 1.0", text(activity, R.id.version_tv));
        assertEquals("E-mail: feedback@launcher.example", text(activity, R.id.email_tv));

        assertEquals("market://details?id=com.talrolor.launcher", clicked(activity, R.id.rate_tv).getDataString());
        assertEquals("https://www.facebook.com/launcher", clicked(activity, R.id.facebook_tv).getDataString());
        assertEquals("https://launcher.example/", clicked(activity, R.id.website_tv).getDataString());
        // Mail uses SENDTO with a mailto URI, not a web link.
        Intent mail = clicked(activity, R.id.email_tv);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@launcher.example", mail.getDataString());
        assertEquals("https://launcher.example/policy", clicked(activity, R.id.policy_tv).getDataString());
    }

    private static String text(AboutSettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns null if the click started nothing.
     */
    private static Intent clicked(AboutSettingActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }
}

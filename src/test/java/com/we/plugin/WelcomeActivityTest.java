/*
 * Checks that Next on the welcome screen starts InputPhoneActivity_, and that a RESULT_OK from it
 * finishes the welcome screen with RESULT_OK as well.
 */
package com.we.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talrolor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    @Test
    public void nextAsksForThePhoneAndASignedInPhoneClosesTheWelcome() {
        WelcomeActivity_ welcome = Robolectric.buildActivity(WelcomeActivity_.class).setup().get();
        welcome.findViewById(R.id.next_tv).performClick();
        Intent input = shadowOf(welcome).getNextStartedActivity();
        assertEquals(InputPhoneActivity_.class.getName(), input.getComponent().getClassName());
        // Delivers the phone input's OK by hand as the result of the intent it was started with;
        // no data intent is needed.
        shadowOf(welcome).receiveResult(input, Activity.RESULT_OK, null);
        assertTrue(welcome.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());
    }
}

/*
 * Checks that missed calls in the call log become the badge count of the installed dialer. A fake
 * call-log cursor is put in place, the badge service is run from the intent the process start
 * queued, and the badge provider is then queried for the dialer's row.
 */
package com.we.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;

import com.we.launcher.LauncherTest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import unnamed.BadgeProvider;

@RunWith(RobolectricTestRunner.class)
public class BadgeServiceTest {
    @Test
    public void missedCallsBecomeTheBadgeOfThePhoneApp() {
        Application app = RuntimeEnvironment.getApplication();
        // The dialer is found through the ACTION_DIAL intent it answers, so that is the app the
        // missed calls belong to.
        LauncherTest.install("com.example.dialer", "Phone", new Intent(Intent.ACTION_DIAL));
        RoboCursor missed = new RoboCursor();
        missed.setColumnNames(List.of("_id"));
        // Two rows stand for two missed calls, which is why the badge must read 2.
        missed.setResults(new Object[][]{{1}, {2}});
        // Any query of the call-log URI now returns this cursor in place of real call data.
        shadowOf(app.getContentResolver()).setCursor(CallLog.Calls.CONTENT_URI, missed);

        // the process start asks for the service
        Robolectric.buildService(BadgeService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The badge row is keyed by package and activity class, and _count holds the number shown
        // on the icon.
        try (Cursor badge = app.getContentResolver().query(BadgeProvider.Badges.CONTENT_URI, new String[]{"_count"},
            "packageName=? AND className=?", new String[]{"com.example.dialer", "com.example.dialer.MainActivity"}, null)) {
            assertTrue(badge.moveToFirst());
            assertEquals(2, badge.getInt(0));
        }
    }
}

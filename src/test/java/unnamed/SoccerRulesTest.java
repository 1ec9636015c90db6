/*
 * Checks match rules in a Robolectric application: how Match.populateFrom maps the status and
 * betting summary strings to numbers. It also checks how following a team schedules an alarm five
 * minutes before kick-off, through UpdateTeamAlarmsTask or MatchNotificationScheduler, and marks
 * the stored match notified. Unfollowing removes the alarm and clears both flags.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class SoccerRulesTest {
    private Context context;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The shadow records alarms set on the AlarmManager, so tests can inspect them without any
        // of them firing.
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void statusAndVoteFollowTheServerCodes() {
        // Status strings map IC to 0, HT to 1 and FT to 2; the betting summary maps no, home, draw
        // and away to -1, 0, 1 and 2.
        assertEquals(0, match("IC", "no").status);
        assertEquals(2, match("FT", "home").status);
        assertEquals(1, match("HT", "draw").status);
        assertEquals(-1, match("IC", "no").betResult);
        assertEquals(0, match("IC", "home").betResult);
        assertEquals(1, match("IC", "draw").betResult);
        assertEquals(2, match("IC", "away").betResult);
    }

    @Test
    public void followSetsTheAlarmFiveMinutesBeforeKickOffAndUnfollowCancelsIt() {
        Match stored = match("IC", "no");
        MatchDao.getInstance().saveMatch(stored);
        Team home = stored.homeTeam;

        home.followed = true;
        assertTrue(new UpdateTeamAlarmsTask(context, 0).doInBackground(home));
        // Kick-off is today at 23:59, so five minutes earlier is 23:54; comparing whole seconds
        // drops the leftover milliseconds of the two todayAt calls.
        assertEquals(todayAt(23, 54) / 1000, alarms.peekNextScheduledAlarm().getTriggerAtMs() / 1000);
        assertTrue(MatchDao.getInstance().getMatchById(stored.id).isNotified);

        home.followed = false;
        assertTrue(new UpdateTeamAlarmsTask(context, 0).doInBackground(home));
        assertNull(alarms.peekNextScheduledAlarm());
        Match after = MatchDao.getInstance().getMatchById(stored.id);
        assertFalse(after.canNotify || after.isNotified);
    }

    @Test
    public void schedulerSetsOneAlarmPerNotifiableMatch() {
        Match followed = match("IC", "no");
        followed.homeTeam.followed = true;
        MatchDao.getInstance().saveMatch(followed);

        // Two runs over the same followed match must still leave a single scheduled alarm.
        new MatchNotificationScheduler(context).run();
        new MatchNotificationScheduler(context).run();

        assertEquals(1, alarms.getScheduledAlarms().size());
        assertTrue(MatchDao.getInstance().getMatchById(followed.id).isNotified);
    }

    /**
     * Gives today's date at the given hour and minute with seconds zeroed. Milliseconds keep their
     * current value, so two calls can differ by under a second.
     */
    private static long todayAt(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Builds a Match kicking off today at 23:59 with fixed ids and names; only the status and
     * betting summary strings vary between callers.
     */
    private static Match match(String status, String vote) {
        MatchInfo info = new MatchInfo();
        info.matchId = 7;
        info.startTime = todayAt(23, 59);
        info.status = status;
        info.leagueId = 1;
        info.leagueCode = "League";
        info.homeTeamId = 10;
        info.awayTeamId = 11;
        info.homeTeamName = "Home";
        info.awayTeamName = "Away";
        info.bettingSummary = vote;
        Match match = new Match();
        match.populateFrom(info);
        return match;
    }
}

/*
 * Checks that a followed match's alarm ends in a notification that opens the match screen. The
 * test stores a match, lets the scheduler set its alarm, fires that alarm by hand and runs the
 * service the alarm starts. It then reads the notification's text and opens the activity from its
 * tap intent. The shared SoccerServer rule is in place for the whole test.
 */
package com.talrolor.soccer.service;

import static com.talrolor.soccer.SoccerServer.texts;
import static com.talrolor.soccer.SoccerServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talrolor.launcher.R;
import com.talrolor.soccer.SoccerServer;
import com.talrolor.soccer.mvp.view.activity.SoccerActivity;

import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Match;
import unnamed.MatchDao;
import unnamed.MatchInfo;
import unnamed.MatchNotificationScheduler;

/**
 * Robolectric supplies the application, alarm manager, notification manager and looper that the
 * test drives by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class IssuingNotificationServiceTest {
    @Rule
    public final SoccerServer server = new SoccerServer();

    @Test
    public void alarmPostsTheNotificationThatOpensTheMatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The match must be stored before the scheduler runs, since the scheduler is given only
        // the application.
        MatchDao.getInstance().saveMatch(followedMatch());
        new MatchNotificationScheduler(app).run();
        // Services started so far are dropped, so the next started service can only come from the
        // alarm fired below.
        shadowOf(app).clearStartedServices();

        // Sends the pending intent of the alarm the scheduler set, as the system would at its
        // time.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation.send();
        // Idling the main looper delivers whatever the pending intent sent before the started
        // service is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // Robolectric does not run started services itself, so the test creates the service from
        // that intent and calls startCommand once.
        Robolectric.buildService(IssuingNotificationService.class, started).create().startCommand(0, 1);

        // Id 1001 is the matchId set in followedMatch, which the notification is expected to be
        // posted under.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1001);
        FrameLayout shown = new FrameLayout(app);
        // RemoteViews have no text of their own, so they are inflated into a throwaway parent that
        // texts can walk.
        shown.addView(notification.contentView.apply(app, shown));
        assertTrue(texts(shown).contains("Red Lions vs Blue Hawks"));

        // The intent saved in the content pending intent is what a tap would start.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        SoccerActivity activity = Robolectric.buildActivity(SoccerActivity.class, tap).setup().get();
        // The team views may not exist or be filled right after setup, so the wait checks for null
        // before it reads the home team.
        waitFor(() -> activity.findViewById(R.id.text_team_1) != null
                && "Red Lions".equals(((TextView) activity.findViewById(R.id.text_team_1)).getText().toString()));
        assertEquals("Blue Hawks", ((TextView) activity.findViewById(R.id.text_team_2)).getText().toString());
    }

    /** Today's 23:50 match of a followed team, as the app stores it after a fetch. */
    private static Match followedMatch() {
        Calendar kickOff = Calendar.getInstance();
        // Only hour and minute are set, so seconds and milliseconds stay those of now, and
        // kick-off is later today unless the test runs after 23:50.
        kickOff.set(Calendar.HOUR_OF_DAY, 23);
        kickOff.set(Calendar.MINUTE, 50);
        MatchInfo info = new MatchInfo();
        info.matchId = 1001;
        info.startTime = kickOff.getTimeInMillis();
        info.status = "IC";
        info.leagueId = 1;
        info.leagueCode = "Premier League";
        info.homeTeamId = 10;
        info.awayTeamId = 11;
        info.homeTeamName = "Red Lions";
        info.awayTeamName = "Blue Hawks";
        info.homeTeamLogo = "t10.png";
        info.awayTeamLogo = "t11.png";
        info.bettingSummary = "no";
        Match match = new Match();
        match.populateFrom(info);
        // The followed flag is set after populateFrom, so the copy from MatchInfo does not
        // overwrite it.
        match.homeTeam.followed = true;
        match.league.logo = "premier.png";
        return match;
    }
}

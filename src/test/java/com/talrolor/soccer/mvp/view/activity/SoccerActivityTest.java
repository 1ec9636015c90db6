/*
 * Exercises SoccerActivity end to end against the replacement server that the SoccerServer rule
 * starts for each test. The tests cover launching from the launcher entry, today's matches and
 * their filter, the date picker, refreshing after the network returns, the ongoing tab, voting,
 * match alarms, league pages and a match detail opened from a notification. Each check waits
 * through waitFor, because requests and database work finish on other threads and appear only
 * after the main looper runs. Match id 1001 is the Red Lions match; tests read it back through
 * MatchDao to check what was stored.
 */
package com.talrolor.soccer.mvp.view.activity;

import static com.talrolor.soccer.SoccerServer.texts;
import static com.talrolor.soccer.SoccerServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.launcher.R;
import com.talrolor.soccer.SoccerServer;
import com.talrolor.soccer.widget.StateView;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import unnamed.MatchDao;
import unnamed.Preferences;
import unnamed.ServerSetting;

@RunWith(RobolectricTestRunner.class)
public class SoccerActivityTest {
    @Rule
    public final SoccerServer server = new SoccerServer();

    @Test
    public void launcherEntryShowsTodaysMatchesByLeagueAndFilters() throws Exception {
        SoccerActivity activity = launch();
        View today = todayLoaded(activity);
        // texts lists the visible texts in row order: a league header, then for each match the
        // home team, the kick-off time or score, and the away team.
        assertEquals(Arrays.asList("Premier League", "Red Lions", "23:50", "Blue Hawks", "Green Foxes", "2-1",
                "Black Bulls", "La Liga", "Sol Madrid", "1-1", "Luna Sevilla"), texts(list(today)));

        // The finished filter drops both the not-yet-started Red Lions match and the live Sol
        // Madrid one, and with them the La Liga header.
        today.findViewById(R.id.button_filter).performClick();
        today.findViewById(R.id.button_finished).performClick();
        // Red Lions disappearing shows the filter has been applied before the exact comparison.
        waitFor(() -> !texts(list(today)).contains("Red Lions"));
        assertEquals(Arrays.asList("Premier League", "Green Foxes", "2-1", "Black Bulls"), texts(list(today)));
    }

    @Test
    public void matchListShowsTheServedLogos() throws Exception {
        View list = list(todayLoaded(launch()));
        View match = row(list, "Red Lions");
        // Checks the two team logos in the Red Lions row and the logo in the Premier League
        // header, each waited on separately.
        for (ImageView logo : new ImageView[] {match.findViewById(R.id.home_team_logo),
                match.findViewById(R.id.away_team_logo), row(list, "Premier League").findViewById(R.id.logo_league)}) {
            // a loaded logo fades in over the placeholder
            waitFor(() -> logo.getDrawable() instanceof TransitionDrawable);
        }
    }

    @Test
    public void datePickerShowsThatDatesMatches() throws Exception {
        SoccerActivity activity = launch();
        View today = todayLoaded(activity);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);

        // The calendar menu item opens a DatePickerDialog; updateDate followed by the positive
        // button is how a person confirms tomorrow.
        shadowOf(activity).clickMenuItem(R.id.action_calendar);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> texts(list(today)).contains("Costa Valencia"));
        assertEquals(Arrays.asList("La Liga", "Costa Valencia", "20:00", "Sol Madrid"), texts(list(today)));
        // The tab_home header is expected as dd/MM/yyyy with a one-based month, e.g. 5 March 2025
        // as 05/03/2025.
        assertTrue(texts(activity.findViewById(R.id.tab_home)).contains(
                String.format("%02d/%02d/%d", tomorrow.get(Calendar.DAY_OF_MONTH), tomorrow.get(Calendar.MONTH) + 1,
                        tomorrow.get(Calendar.YEAR))));
    }

    @Test
    public void pullToRefreshLoadsOnceTheNetworkIsBack() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the active network so it can be restored later; with it set to null before launch,
        // the first load shows the network_error text.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SoccerActivity activity = launch();
        View today = page(activity, 0);
        waitFor(() -> texts(today).contains(activity.getString(R.string.network_error)));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        ((SwipeRefreshLayout.OnRefreshListener) fragment(activity, 0)).onRefresh();
        waitFor(() -> texts(list(today)).contains("Blue Hawks"));
    }

    @Test
    public void ongoingTabShowsTheStoredLiveMatches() throws Exception {
        // The first launch loads and stores today's matches; the second launch's ongoing tab (tab
        // type 1) shows the live match.
        todayLoaded(launch());
        SoccerActivity again = launch();
        waitFor(() -> texts(list(page(again, 1))).contains("Sol Madrid"));
        assertEquals(Arrays.asList("La Liga", "Sol Madrid", "1-1", "Luna Sevilla"), texts(list(page(again, 1))));
    }

    @Test
    public void voteIsSentThenTheVotesChartShows() throws Exception {
        SoccerActivity activity = openDetailOfRedLions();
        // Votes as served before voting: home 12, draw 3, away 7.
        assertEquals(Arrays.asList("12", "3", "7"), Arrays.asList(text(activity, R.id.text_home_team_win),
                text(activity, R.id.text_draw), text(activity, R.id.text_away_team_win)));

        activity.findViewById(R.id.button_home_team_win).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> activity.findViewById(R.id.bar_chart).getVisibility() == View.VISIBLE);
        assertEquals("You voted for Red Lions", text(activity, R.id.text_notify));
        assertEquals(13, MatchDao.getInstance().getMatchById(1001).homeWin);
    }

    @Test
    public void notifySetsTheAlarmFiveMinutesBeforeKickOffAndCancelsIt() throws Exception {
        SoccerActivity activity = openDetailOfRedLions();
        // Robolectric's alarm shadow records scheduled alarms, so the trigger time can be read
        // without any alarm firing.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));

        activity.findViewById(R.id.button_notify).performClick();
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        Calendar alarm = Calendar.getInstance();
        alarm.setTimeInMillis(alarms.peekNextScheduledAlarm().getTriggerAtMs());
        // A kick-off at 23:50 minus five minutes gives 23:45 in the default time zone.
        assertEquals("23:45", String.format("%02d:%02d", alarm.get(Calendar.HOUR_OF_DAY), alarm.get(Calendar.MINUTE)));
        assertEquals(activity.getString(R.string.subscribed), text(activity, R.id.text_subscribe));

        // A second tap on the same button unsubscribes, and the alarm is expected to go away.
        activity.findViewById(R.id.button_notify).performClick();
        waitFor(() -> alarms.peekNextScheduledAlarm() == null);
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void leagueTabsFollowATeamAndShowTheRankTable() throws Exception {
        SoccerActivity activity = launch();
        View today = todayLoaded(activity);
        // Tapping the league header row opens that league's pages; the team list is looked up by
        // id because it exists only once that page is inflated.
        row(list(today), "Premier League").performClick();
        waitFor(() -> activity.findViewById(R.id.recycler_team) != null
                && texts(activity.findViewById(R.id.recycler_team)).contains("Black Bulls"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));

        ((ViewGroup) row(activity.findViewById(R.id.recycler_team), "Red Lions")).findViewById(R.id.button_follow)
                .performClick();
        waitFor(() -> MatchDao.getInstance().getMatchById(1001).canNotify);
        assertNotNull(alarms.peekNextScheduledAlarm());

        waitFor(() -> activity.findViewById(R.id.recycler_team_rank) != null
                && texts(activity.findViewById(R.id.recycler_team_rank)).contains("Red Lions"));
    }

    @Test
    public void matchDetailOpenedFromANotificationStaysOneScreenWhenRecreated() throws Exception {
        // Builds the activity straight from the notification intent instead of the launcher entry.
        ActivityController<SoccerActivity> controller = Robolectric.buildActivity(SoccerActivity.class,
                detailOfRedLionsFromANotification()).setup();
        waitFor(() -> "Red Lions".equals(text(controller.get(), R.id.text_team_1)));

        // After recreate, exactly one back-stack entry and one fragment in fragment_container show
        // the detail was not added a second time.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        assertEquals(1, fragments.getBackStackEntryCount());
        assertEquals(1, fragments.getFragments().stream().filter(f -> f.getId() == R.id.fragment_container).count());
    }

    @Test
    public void storedMatchDetailShowsTheMatchWhileOffline() throws Exception {
        String server = Preferences.getString(ServerSetting.KEY, "");
        // Points the setting at a local port the test expects no answer from, so the first detail
        // load ends in STATE_EMPTY_DATA.
        Preferences.putString(ServerSetting.KEY, "http://127.0.0.1:1");
        SoccerActivity activity = Robolectric.buildActivity(SoccerActivity.class, detailOfRedLionsFromANotification())
                .setup().get();
        waitFor(() -> ((StateView) activity.findViewById(R.id.view_state)).getState() == StateView.STATE_EMPTY_DATA);

        // Restores the rule's url; a separate launch then loads today's matches, which stores
        // match 1001.
        Preferences.putString(ServerSetting.KEY, server);
        todayLoaded(launch());
        waitFor(() -> MatchDao.getInstance().getMatchById(1001) != null);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline again, the refreshed detail must come from the stored match: the team name shows
        // and the container is visible.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((SwipeRefreshLayout.OnRefreshListener) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)).onRefresh();
        waitFor(() -> "Red Lions".equals(text(activity, R.id.text_team_1)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container).getVisibility());
    }

    private static SoccerActivity launch() {
        // Targets SoccerActivity explicitly while keeping the MAIN/LAUNCHER action and category
        // that an entry from the drawer carries.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SoccerActivity.class.getName());
        return Robolectric.buildActivity(SoccerActivity.class, intent).setup().get();
    }

    private static Intent detailOfRedLionsFromANotification() {
        Bundle detail = new Bundle();
        // The keys and values the activity reads from the notification bundle: the fragment tag to
        // open and the match id.
        detail.putString("Fragment TAG", "Match Detail");
        detail.putLong("Match Id", 1001);
        return new Intent(RuntimeEnvironment.getApplication(), SoccerActivity.class).putExtra("Notification Bundle", detail);
    }

    private static View todayLoaded(SoccerActivity activity) throws Exception {
        // Tab type 0 is today's list; Blue Hawks appears once the served matches are bound, so it
        // marks the list as loaded.
        View today = page(activity, 0);
        waitFor(() -> texts(list(today)).contains("Blue Hawks"));
        return today;
    }

    private static SoccerActivity openDetailOfRedLions() throws Exception {
        SoccerActivity activity = launch();
        row(list(todayLoaded(activity)), "Red Lions").performClick();
        waitFor(() -> activity.findViewById(R.id.text_team_1) != null
                && "Red Lions".equals(text(activity, R.id.text_team_1)));
        return activity;
    }

    private static Fragment fragment(SoccerActivity activity, int tab) {
        // Tab pages are child fragments of the fragment in fragment_container, told apart by their
        // "Tab Type" argument.
        Fragment soccer = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        for (Fragment page : soccer.getChildFragmentManager().getFragments()) {
            if (page.getArguments().getInt("Tab Type") == tab) {
                return page;
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    private static View page(SoccerActivity activity, int tab) {
        return fragment(activity, tab).getView();
    }

    private static View list(View page) {
        return page.findViewById(R.id.recycler_match);
    }

    /** The row of a list that shows this text. */
    private static View row(View list, String text) {
        // Searches only the list's current child views, so the row must be among the views laid
        // out.
        ViewGroup rows = (ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static String text(SoccerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

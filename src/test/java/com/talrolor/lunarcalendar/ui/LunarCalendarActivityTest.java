/*
 * Drives LunarCalendarActivity under Robolectric the way a person would: it opens the screen from
 * its launcher entry, works the picker wheels, tabs and pagers, and checks the lunar dates, names
 * and hours that the screen shows. The helpers share the controller and activity fields that
 * launch sets and close releases. pick turns the year, then the month, then the day;
 * pickedDayIsCappedToTheMonthsLength shows why the order matters, since a month change can move
 * the day wheel. Work done on other threads (clock ticks, month grid labels, the event picture) is
 * awaited by polling: sleep, run the main looper's queued tasks, and stop after a bounded number
 * of tries.
 */
package com.talrolor.lunarcalendar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.launcher.R;
import com.talrolor.lunarcalendar.ui.widget.wheelpicker.WheelPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import server.ReplacementServer;
import unnamed.LunarCalendar2;
import unnamed.MonthGridAdapter;
import unnamed.Preferences;
import unnamed.ServerSetting;

@RunWith(RobolectricTestRunner.class)
public class LunarCalendarActivityTest {

    /**
     * Assigned by launch only when a launcher entry names LunarCalendarActivity;
     * twelveHourClockShowsTheNoonHourAs12 calls close and then launch to restart the screen with
     * new settings.
     */
    private ActivityController<LunarCalendarActivity> controller;
    private LunarCalendarActivity activity;

    /** Starts the screen as the drawer does: from its MAIN/LAUNCHER entry in the manifest. */
    @Before
    public void launch() {
        // Queries every MAIN/LAUNCHER activity and builds only the entry whose class is this
        // activity, with the intent aimed at that exact component; setup() takes the activity
        // through create, start and resume.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            if (entry.activityInfo.name.equals(LunarCalendarActivity.class.getName())) {
                main.setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
                controller = Robolectric.buildActivity(LunarCalendarActivity.class, main).setup();
                activity = controller.get();
            }
        }
    }

    @After
    public void close() {
        // Takes the activity through pause, stop and destroy after each test, and also mid-test
        // before a relaunch.
        controller.pause().stop().destroy();
    }

    private static void idle() {
        // Runs only the tasks already queued on the main looper, without moving its clock forward;
        // callers loop around it to pick up what other threads post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view of the page a pager shows. */
    private static View shownPage(View root, int pagerId) {
        ViewPager pager = root.findViewById(pagerId);
        // Asks the adapter for the item at the current position and returns that fragment's view;
        // the cast assumes the pager's adapter returns Fragments.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** What the wheel does when the user turns it to a position. */
    private void turn(int wheelId, int position) {
        WheelPicker wheel = activity.findViewById(wheelId);
        // setValue alone only moves the wheel; calling onValueChange with the old and new
        // positions also runs the listener logic a real drag would trigger, e.g. (3, 19) when
        // turning the day wheel from position 3 to 19.
        int old = wheel.getValue();
        wheel.setValue(position);
        wheel.onValueChange(wheel, old, position);
    }

    /** Opens the date panel, turns day, month and year (solar or lunar) and confirms. */
    private void pick(int dayPosition, int monthPosition, int year) {
        activity.findViewById(R.id.tv_month_year_top).performClick();
        // The year wheel counts from 1900 (2024 is position 124), while month and day positions
        // are zero-based: pick(9, 1, 2024) is 10 February 2024, shown later as "10-2-2024".
        turn(R.id.wp_year_picker, year - 1900);
        turn(R.id.wp_month_picker, monthPosition);
        turn(R.id.wp_day_picker, dayPosition);
        // select_day confirms the wheels; the idle lets the calendar's posted updates run before
        // the caller asserts.
        activity.findViewById(R.id.select_day).performClick();
        idle();
    }

    private void selectTab(int position) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).select();
        idle();
    }

    /** The month page shown, once its lunar labels are built off the main thread. */
    private RecyclerView shownMonth() throws InterruptedException {
        RecyclerView grid = shownPage(activity.findViewById(R.id.container).getRootView(), R.id.vp_month_calendar)
                .findViewById(R.id.rv_lunar_calendar);
        // Waits up to 300 rounds of 10 ms (about 3 s) until the shown month's grid has items.
        for (int i = 0; i < 300 && grid.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        return grid;
    }

    @Test
    public void opensOnTheDayTabWithTheLunarHour() throws InterruptedException {
        // the clock thread ticks each second
        for (int i = 0; i < 300 && text(R.id.tv_lunar_hour_string_bar).isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Position 1 is the day tab, the one the screen opens on.
        assertEquals(1, ((TabLayout) activity.findViewById(R.id.tabs)).getSelectedTabPosition());
        Calendar now = Calendar.getInstance();
        // The expected label is "Giờ " plus the hour name for the current hour of day, so the
        // check holds at any time the test runs.
        assertEquals("Giờ " + LunarCalendar2.getHourName(now.get(Calendar.HOUR_OF_DAY), 0), text(R.id.tv_lunar_hour_string_bar));
    }

    @Test
    public void twelveHourClockShowsTheNoonHourAs12() throws InterruptedException {
        TimeZone zone = TimeZone.getDefault();
        try {
            // Selects the 12-hour clock through the system setting; the activity is relaunched
            // below so that the new setting and time zone apply.
            Settings.System.putString(activity.getContentResolver(), Settings.System.TIME_12_24, "12");
            // a zone where it is now about 12:30
            TimeZone.setDefault(new SimpleTimeZone((int) (45000000L - System.currentTimeMillis() % 86400000L), "Noon"));
            close();
            launch();
            // the clock thread ticks each second
            for (int i = 0; i < 300 && text(R.id.tv_lunar_time_bar).isEmpty(); i++) {
                Thread.sleep(10);
                idle();
            }
            assertTrue(text(R.id.tv_lunar_time_bar), text(R.id.tv_lunar_time_bar).startsWith("12:"));
        } finally {
            // Restores the JVM-wide default zone so that later tests do not run in the artificial
            // zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void monthTabShowsLunarDaysAcrossTheYearAndPicksADay() throws InterruptedException {
        // Chooses 10 January 2024, so the month tab opens on January 2024.
        pick(9, 0, 2024);
        selectTab(0);
        RecyclerView january = shownMonth();
        // 1 Jan 2024 is a Monday: the page starts with 25-31 Dec 2023, lunar 13-19/11
        assertEquals("13", ((MonthGridAdapter) january.getAdapter()).lunarLabels.get(0));
        ViewPager months = activity.findViewById(R.id.vp_month_calendar);
        // One page left shows December 2023; its grid of 42 cells (indices 0-41) starts on Monday
        // 27 Nov, so the last cell is 7 Jan.
        months.setCurrentItem(months.getCurrentItem() - 1);
        // December 2023 ends with 1-7 Jan 2024, lunar 20-26/11
        assertEquals("26", ((MonthGridAdapter) shownMonth().getAdapter()).lunarLabels.get(41));
        months.setCurrentItem(months.getCurrentItem() + 1);
        january = shownMonth();
        // With 25-31 Dec in cells 0-6, 1 Jan is at position 7 and 11 Jan at 7 + 10 = 17; tapping
        // it returns to the day tab.
        january.findViewHolderForAdapterPosition(7 + 10).itemView.performClick();
        idle();
        // 11 Jan 2024 is lunar 1/12
        assertEquals(1, ((TabLayout) activity.findViewById(R.id.tabs)).getSelectedTabPosition());
        assertEquals("1", text(R.id.tv_lunar_date_bar));
        assertEquals("12", text(R.id.tv_lunar_month_bar));
    }

    @Test
    public void dayTabShowsTheLunarDateItsNamesAndTheEventWithItsPicture() throws Exception {
        // The event picture is fetched from this server; the finally block stops it even when an
        // assertion fails.
        ReplacementServer server = ReplacementServer.start(0);
        try {
            Preferences.putString(ServerSetting.KEY, server.url());
            // Chooses 10 February 2024, which the assertions expect to be lunar day 1 with the
            // holiday event.
            pick(9, 1, 2024);
            assertEquals("1", text(R.id.tv_lunar_date_bar));
            assertEquals("Giáp Thìn", text(R.id.tv_lunar_date_string_bar));
            assertEquals("Tháng Bính Dần", text(R.id.tv_lunar_month_string_bar));
            assertEquals("Năm Giáp Thìn", text(R.id.tv_lunar_year_bar));
            assertEquals("Dần, Thìn, Tỵ\nThân, Dậu, Hợi", text(R.id.tv_lunar_good_hours_bar));
            View day = shownPage(activity.findViewById(R.id.tv_lunar_date_bar).getRootView(), R.id.pager);
            assertEquals("10", ((TextView) day.findViewById(R.id.tv_date_one_day)).getText().toString());
            assertEquals("Tết Nguyên Đán", ((TextView) day.findViewById(R.id.tv_content_one_day)).getText().toString());
            // the event's picture comes from the server the setting names
            ImageView picture = day.findViewById(R.id.iv_date_theme_one_day);
            // Polls up to 500 rounds of 10 ms (about 5 s) for the picture to be set.
            for (int i = 0; i < 500 && picture.getDrawable() == null; i++) {
                Thread.sleep(10);
                idle();
            }
            assertNotNull(picture.getDrawable());
        } finally {
            server.stop();
        }
    }

    @Test
    public void goodHoursTabShowsHoursDayKindAndSolarTerm() {
        pick(9, 1, 2024);
        selectTab(2);
        // The good-hours tab follows the date chosen in the picker, written day-month-year without
        // zero padding.
        assertEquals("10-2-2024", text(R.id.tv_datetime_sonar_good_day));
        assertEquals("Dần (3h - 5h)", text(R.id.tv_good_hour_1));
        assertEquals("Ngày Hoàng đạo", text(R.id.tv_kn_1));
        assertEquals("Lập Xuân", text(R.id.tv_tiet_khi_good_day));
    }

    @Test
    public void pickerConvertsBetweenSolarAndLunar() {
        WheelPicker days = activity.findViewById(R.id.wp_day_picker);
        WheelPicker months = activity.findViewById(R.id.wp_month_picker);
        // Solar mode: year 2023, month position 3 (April), day position 19 (the 20th).
        turn(R.id.wp_year_picker, 2023 - 1900);
        turn(R.id.wp_month_picker, 3);
        turn(R.id.wp_day_picker, 19);
        // 20 Apr 2023 is lunar 1/3, after 2023's leap 2nd month: fourth on the lunar month wheel
        turn(R.id.wp_sonar_lunar_picker, 0);
        assertEquals(0, days.getValue());
        assertEquals(3, months.getValue());
        // the leap 2nd month, 1st day, is 22 Mar 2023
        turn(R.id.wp_month_picker, 2);
        // Confirms while the wheels are still lunar; the calendar is expected to jump to the solar
        // date 22 March 2023.
        selectAndSee("March - 2023", "22");
        // Mode position 1 returns to solar: 22 March becomes day position 21 and month position 2.
        turn(R.id.wp_sonar_lunar_picker, 1);
        assertEquals(21, days.getValue());
        assertEquals(2, months.getValue());
    }

    @Test
    public void pickedDayIsCappedToTheMonthsLength() {
        turn(R.id.wp_year_picker, 2025 - 1900);
        turn(R.id.wp_month_picker, 0);
        // Day position 30 is 31 January 2025.
        turn(R.id.wp_day_picker, 30);
        // 31 January, then February: the wheels show 28 February, and that is chosen
        turn(R.id.wp_month_picker, 1);
        // 2025 is not a leap year, so the day is capped at 28.
        selectAndSee("February - 2025", "28");
    }

    /** Taps the picker's select button and checks the month that the calendar shows and its shown day. */
    private void selectAndSee(String monthYear, String dayOfMonth) {
        activity.findViewById(R.id.select_day).performClick();
        idle();
        // The header is the English month name, a spaced dash and the year, e.g. "March - 2023".
        assertEquals(monthYear, text(R.id.tv_month_year_top));
        View day = shownPage(activity.findViewById(R.id.tv_lunar_date_bar).getRootView(), R.id.pager);
        assertEquals(dayOfMonth, ((TextView) day.findViewById(R.id.tv_date_one_day)).getText().toString());
    }

    @Test
    public void alarmTabOpensTheAlarmApp() {
        selectTab(3);
        // Selecting the alarm tab starts an activity for a result with ACTION_SHOW_ALARMS instead
        // of showing a page; once the result comes back, the selection is expected to be on the
        // day tab again.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, started.getAction());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals(1, ((TabLayout) activity.findViewById(R.id.tabs)).getSelectedTabPosition());
    }
}

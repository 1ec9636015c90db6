/*
 * Runs a lunar calendar screen in which a tab bar drives a pager of three fragments: month, day
 * and good hours. A fourth tab opens the system alarm screen instead of a page. The shared
 * calendar field holds the selected date. Fragment callbacks through onCalendarPicked, the date
 * dialog callback and the wheel date panel all update it, refresh the month-year title and push
 * the date into the fragments. The wheel panel keeps its own working dates in solarDate and
 * lunarDate and converts between them with LunarCalendar2 whenever the mode wheel switches. It
 * writes into calendar only when the select view is tapped.
 */
package com.talrolor.lunarcalendar.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.TextView;

import com.talrolor.launcher.R;
import com.talrolor.lunarcalendar.ui.widget.wheelpicker.WheelNumberPicker;
import com.talrolor.lunarcalendar.ui.widget.wheelpicker.WheelPicker;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import unnamed.CalendarCallback;
import unnamed.LunarCalendar2;
import unnamed.GoodHoursFragment;
import unnamed.LunarBarFragment;
import unnamed.MonthPagerFragment;
import unnamed.HolidayChecker;

public class LunarCalendarActivity extends AppCompatActivity implements
        DatePickerDialog.OnDateSetListener,
        WheelPicker.OnItemSelectedListener,
        CalendarCallback {

    private ViewPager viewPager;
    private MonthPagerFragment monthFragment;
    private LunarBarFragment dayFragment;
    private GoodHoursFragment hoangDaoFragment;
    private TextView monthYearView;
    private SimpleDateFormat dateFormat;
    private Drawable backgroundDrawable;
    private Drawable borderDrawable;
    private TabPagerAdapter pagerAdapter;

    private TextView selectDayView;

    private View datePickerPanel;
    private TabLayout tabLayout;
    private Animation slideDownAnim;
    private Animation slideUpAnim;

    private WheelPicker lunarPicker;
    private WheelNumberPicker dayPicker;
    private WheelPicker monthPicker;
    private WheelNumberPicker yearPicker;
    /**
     * Positions on the mode wheel: 0 means lunar entry and 1 means solar, compared directly
     * against the wheel position in onPickerItemSelected.
     */
    private final int lunarPickerMode = 0;
    private final int solarPickerMode = 1;
    private int pickerType;
    private List<String> monthNames;
    private List<String> monthLabels;
    /**
     * Month codes for the lunar year in lunarDate[2]; dividing a code by 100 gives the month and
     * its last digit gives lunarDate[3], so a code such as 401 maps to month 4 with flag 1.
     */
    private int[] monthCodes;
    private int monthIndex;
    /**
     * Lunar working date of the panel as day, month, year and the month flag taken from the code's
     * last digit.
     */
    private int[] lunarDate;
    /**
     * Solar working date as day, zero-based month and year, the same month base as Calendar.MONTH.
     */
    private int[] solarDate;
    /**
     * Date shown by the title and fragments; onCalendarPicked replaces the instance, while the
     * date dialog and panel mutate it in place.
     */
    private Calendar calendar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lunar_calendar);
        monthYearView = (TextView) findViewById(R.id.tv_month_year_top);
        calendar = Calendar.getInstance();

        selectDayView = (TextView) findViewById(R.id.select_day);
        selectDayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectDatePicker(v);
            }
        });

        // All three fragments receive the same Calendar instance, and the adapter hands back these
        // exact instances from getItem.
        dayFragment = LunarBarFragment.newInstance(calendar);
        hoangDaoFragment = GoodHoursFragment.newInstance(calendar);
        monthFragment = MonthPagerFragment.newInstance(calendar);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        dateFormat = new SimpleDateFormat("MMMM - y", Locale.getDefault());
        // Set up the ViewPager with the sections adapter.
        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 exceeds the three pages, so all of them stay attached while switching tabs.
        viewPager.setOffscreenPageLimit(4);
        // Starts on the day page, index 1.
        viewPager.setCurrentItem(1);

        backgroundDrawable = ContextCompat.getDrawable(this, R.drawable.top_cal_bg);
        borderDrawable = ContextCompat.getDrawable(this, R.drawable.top_cal_border_bg);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Tab 3 has no page, since the adapter count is 3, so it launches the alarm app
                // and leaves the pager where it is; request code 100 is checked in
                // onActivityResult.
                if (position == 3) {
                    Intent i;
                    // ACTION_SHOW_ALARMS exists only from KitKat on, so older systems open the
                    // set-alarm screen instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        i = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
                    } else {
                        i = new Intent(AlarmClock.ACTION_SET_ALARM);
                    }
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityForResult(i, 100);
                } else {
                    // Passing false skips the smooth scroll, so a jump between pages is immediate.
                    viewPager.setCurrentItem(position, false);
                    // day tab uses the plain title background, the others the bordered one
                    monthYearView.setBackground(position == 1 ?
                            backgroundDrawable : borderDrawable);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Selects the day tab so it matches the initial pager item.
        tabLayout.getTabAt(1).select();

        updateTitle();
        monthYearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDatePicker();
            }
        });

        datePickerPanel = findViewById(R.id.l_date_picker);
        lunarPicker = (WheelPicker) findViewById(R.id.wp_sonar_lunar_picker);
        dayPicker = (WheelNumberPicker) findViewById(R.id.wp_day_picker);
        monthPicker = (WheelPicker) findViewById(R.id.wp_month_picker);
        yearPicker = (WheelNumberPicker) findViewById(R.id.wp_year_picker);
        slideDownAnim = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        slideUpAnim = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        // The panel starts in solar mode, and the mode wheel is positioned before its listener is
        // attached.
        pickerType = solarPickerMode;

        lunarPicker.setSelectedItemPosition(pickerType);
        lunarPicker.setOnItemSelectedListener(this);

        // The month is zero-based here, so the lunar conversion gets month + 1; for example, 15
        // March gives {15, 2, year} and a call with month 3.
        solarDate = new int[]{calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR)};
        lunarDate = LunarCalendar2.toLunarDate(solarDate[0], solarDate[1] + 1, solarDate[2]);
        monthNames = Arrays.asList(getResources().getStringArray(R.array.sonar_months));
        // monthNames must already be loaded, since syncSolarPickers feeds them to the month wheel.
        syncSolarPickers();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open date panel, and only a hidden panel lets the activity handle
        // back normally.
        if (datePickerPanel.getVisibility() == View.VISIBLE) {
            toggleDatePicker();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the alarm screen, tab 3 is still selected though the pager never moved, so the tab
        // matching the current page is selected again.
        if (100 == requestCode) {
            int currentItem = viewPager.getCurrentItem();
            tabLayout.getTabAt(currentItem).select();
        }
    }

    private void toggleDatePicker() {
        // When hiding, the animation starts before the view goes invisible; when showing, the view
        // is made visible first so the slide-up can be drawn.
        if (datePickerPanel.getVisibility() == View.VISIBLE) {
            datePickerPanel.startAnimation(slideDownAnim);
            datePickerPanel.setVisibility(View.INVISIBLE);
        } else {
            datePickerPanel.setVisibility(View.VISIBLE);
            datePickerPanel.startAnimation(slideUpAnim);
        }
    }

    @Override
    public void onCalendarPicked(Calendar date, int event) {
        // Takes over the caller's Calendar instance rather than copying it.
        this.calendar = date;
        updateTitle();
        switch (event) {
            case 0:// date picked from month fragment
                dayFragment.setDate(this.calendar);
                tabLayout.getTabAt(1).select();
                break;
            // Event 1 keeps the current tab and moves the month pager instead.
            case 1: {
                // move the month pager to the picked month
                MonthPagerFragment monthPager = this.monthFragment;
                Calendar picked = this.calendar;
                Calendar base = monthPager.selectedDate;
                // The offset is measured in months from the pager's base month. For example, base
                // March 2020 and picked May 2021 give 12 + 4 - 2 = 14, so the page is center + 14.
                int yearMonths = (picked.get(Calendar.YEAR) - base.get(Calendar.YEAR)) * 12;
                long monthOffset = picked.get(Calendar.MONTH) - base.get(Calendar.MONTH) + yearMonths;
                // When the offset's size exceeds the center position, a negative offset would
                // point below page zero, so the pager is rebased on the picked date and shows its
                // center.
                if (Math.abs(monthOffset) > monthPager.pagerAdapter.getCenterPosition()) {
                    // too far from the current base month: rebase the pager on the picked date
                    monthPager.selectedDate = picked;
                    monthPager.pagerAdapter.setBaseDate(monthPager.selectedDate);
                    monthPager.monthPager.setCurrentItem(monthPager.pagerAdapter.getCenterPosition());
                    // After rebasing, the pick is reported again through the pager's listener with
                    // event 0.
                    monthPager.listener.onCalendarPicked(picked, 0);
                    break;
                }
                monthPager.monthPager.setCurrentItem((int) (monthOffset + monthPager.pagerAdapter.getCenterPosition()));
                break;
            }
        }
        // For every event, the good-hours fragment gets the new date and reloads, with
        // loadDateFromCalendar running before refreshDisplay.
        hoangDaoFragment.calendar = this.calendar;
        hoangDaoFragment.loadDateFromCalendar();
        hoangDaoFragment.refreshDisplay();
    }

    private void updateTitle() {
        // Formats as the full month name, a dash and the year in the default locale.
        monthYearView.setText(dateFormat.format(calendar.getTimeInMillis()));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The dialog reports a zero-based month, which Calendar.set takes as is.
        calendar.set(year, monthOfYear, dayOfMonth);
        updateTitle();
        dayFragment.setDate(calendar);
        monthFragment.setDate(calendar);
    }

    @Override
    public void onPickerItemSelected(WheelPicker picker, Object data, int position) {
        // Each wheel writes only the working date of the current mode, and nothing reaches
        // calendar until onSelectDatePicker.
        switch (picker.getId()) {
            // by default selected sonar picker
            case R.id.wp_sonar_lunar_picker:
                // Switching mode converts the date held by the other mode, so an entry carries
                // over.
                pickerType = position;
                if (pickerType == lunarPickerMode) {
                    lunarDate = LunarCalendar2.toLunarDate(solarDate[0], solarDate[1] + 1, solarDate[2]);
                    syncLunarPickers();
                } else {
                    solarDate = LunarCalendar2.toSolar(lunarDate[0], lunarDate[1], lunarDate[2], lunarDate[3] % 10);
                    // The decrement brings the converted month to solarDate's zero-based form,
                    // mirroring the +1 passed to toLunarDate.
                    solarDate[1] -= 1;
                    syncSolarPickers();
                }
                break;
            case R.id.wp_day_picker:
                if (pickerType == lunarPickerMode) {
                    // Day wheel data is the day number itself, unboxed from the wheel item.
                    lunarDate[0] = (Integer) data;
                } else {
                    solarDate[0] = (Integer) data;
                }
                break;
            case R.id.wp_month_picker:
                if (pickerType == lunarPickerMode) {
                    // Lunar month wheel positions index monthCodes, whose codes split into month
                    // and flag.
                    monthIndex = position;
                    lunarDate[1] = monthCodes[monthIndex] / 100;
                    lunarDate[3] = monthCodes[monthIndex] % 10;
                    // The day wheel listener is detached while its range and selection change, so
                    // any events raised by those calls do not come back here.
                    dayPicker.setOnItemSelectedListener(null);
                    int daysInMonth = LunarCalendar2.lunarDaysInMonth(lunarDate[1], lunarDate[2], lunarDate[3]);
                    dayPicker.setRange(1, daysInMonth);
                    // Clamps the day to the new month length, so day 30 in a 29-day month becomes
                    // 29.
                    lunarDate[0] = Math.min(lunarDate[0], daysInMonth);
                    dayPicker.setSelectedItem(lunarDate[0]);
                    dayPicker.setOnItemSelectedListener(this);
                } else {
                    // Solar month wheel positions equal zero-based months, because
                    // syncSolarPickers fills the wheel with monthNames.
                    solarDate[1] = position;
                    dayPicker.setOnItemSelectedListener(null);
                    int daysInMonth = HolidayChecker.solarDaysInMonth(solarDate[1], solarDate[2]);
                    dayPicker.setRange(1, daysInMonth);
                    // For example, day 31 moving to April, position 3 with 30 days, becomes 30.
                    solarDate[0] = Math.min(solarDate[0], daysInMonth);
                    dayPicker.setSelectedItem(solarDate[0]);
                    dayPicker.setOnItemSelectedListener(this);
                }
                break;
            case R.id.wp_year_picker:
                if (pickerType == lunarPickerMode) {
                    // A new lunar year has its own month list, so codes and labels are rebuilt,
                    // while lunarDate[1] and lunarDate[3] are kept and the day count uses them in
                    // the new year.
                    lunarDate[2] = (Integer) data;
                    dayPicker.setOnItemSelectedListener(null);
                    monthPicker.setOnItemSelectedListener(null);
                    monthCodes = LunarCalendar2.monthCodes(lunarDate[2]);
                    monthLabels = Arrays.asList(LunarCalendar2.monthLabels(monthCodes));
                    monthPicker.setData(monthLabels);
                    int days = LunarCalendar2.lunarDaysInMonth(lunarDate[1], lunarDate[2], lunarDate[3]);
                    dayPicker.setRange(1, days);
                    lunarDate[0] = Math.min(lunarDate[0], days);
                    dayPicker.setSelectedItem(lunarDate[0]);
                    dayPicker.setOnItemSelectedListener(this);
                    monthPicker.setOnItemSelectedListener(this);
                } else {
                    solarDate[2] = (Integer) data;
                    // special case, feb 29
                    if (solarDate[1] == 1) {
                        dayPicker.setOnItemSelectedListener(null);
                        dayPicker.setRange(1, HolidayChecker.solarDaysInMonth(1, solarDate[2]));
                        solarDate[0] = Math.min(solarDate[0], HolidayChecker.solarDaysInMonth(1, solarDate[2]));
                        dayPicker.setSelectedItem(solarDate[0]);
                        dayPicker.setOnItemSelectedListener(this);
                    }
                }
                break;
        }
    }

    /**
     * Loads solarDate into the three wheels with every listener detached, so filling them cannot
     * re-enter onPickerItemSelected; the day range is set before the day selection.
     */
    private void syncSolarPickers() {
        dayPicker.setOnItemSelectedListener(null);
        monthPicker.setOnItemSelectedListener(null);
        yearPicker.setOnItemSelectedListener(null);
        dayPicker.setRange(1, HolidayChecker.solarDaysInMonth(solarDate[1], solarDate[2]));
        dayPicker.setSelectedItem(solarDate[0]);
        monthPicker.setData(monthNames);
        monthPicker.setSelectedItemPosition(solarDate[1]);
        yearPicker.setSelectedItem(solarDate[2]);
        dayPicker.setOnItemSelectedListener(this);
        monthPicker.setOnItemSelectedListener(this);
        yearPicker.setOnItemSelectedListener(this);
    }

    /**
     * Loads lunarDate the same way, but first recomputes monthCodes and monthLabels from
     * lunarDate[2] so the month wheel holds that year's months.
     */
    private void syncLunarPickers() {
        dayPicker.setOnItemSelectedListener(null);
        monthPicker.setOnItemSelectedListener(null);
        yearPicker.setOnItemSelectedListener(null);
        dayPicker.setRange(1, LunarCalendar2.lunarDaysInMonth(lunarDate[1], lunarDate[2], lunarDate[3]));
        dayPicker.setSelectedItem(lunarDate[0]);
        monthCodes = LunarCalendar2.monthCodes(lunarDate[2]);
        monthLabels = Arrays.asList(LunarCalendar2.monthLabels(monthCodes));
        monthPicker.setData(monthLabels);
        // Maps the lunar month to its wheel position: the place of its code among the year's
        // (ascending) month codes, so months after a leap month sit one further on.
        monthPicker.setSelectedItemPosition(Arrays.binarySearch(monthCodes, lunarDate[1] * 100 + lunarDate[3]));
        yearPicker.setSelectedItem(lunarDate[2]);
        dayPicker.setOnItemSelectedListener(this);
        monthPicker.setOnItemSelectedListener(this);
        yearPicker.setOnItemSelectedListener(this);
    }

    /**
     * Closes the panel and leaves calendar and the working dates unchanged.
     */
    public void onCloseDatePicker(View v) {
        toggleDatePicker();
    }

    /**
     * Guards onSelectDatePicker against repeated taps; a task posted on selectDayView clears it
     * 550 ms after a selection.
     */
    boolean selectingDate = false;

    public void onSelectDatePicker(View v) {
        if (selectingDate) {
            return;
        }
        selectingDate = true;
        // update date
        if (pickerType == lunarPickerMode) {
            // In lunar mode the lunar entry is converted first, while in solar mode solarDate is
            // used as is.
            solarDate = LunarCalendar2.toSolar(lunarDate[0], lunarDate[1], lunarDate[2], lunarDate[3]);
            solarDate[1] -= 1;
        }
        // Calendar.set takes year, zero-based month and day, the reverse of solarDate's order.
        calendar.set(solarDate[2], solarDate[1], solarDate[0]);
        updateTitle();
        dayFragment.setDate(calendar);
        monthFragment.setDate(calendar);
        hoangDaoFragment.calendar = calendar;
        hoangDaoFragment.loadDateFromCalendar();
        hoangDaoFragment.refreshDisplay();
        toggleDatePicker();
        // The flag stays set for 550 ms, so taps in that window are ignored.
        selectDayView.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectingDate = false;
            }
        },550);
    }

    public void onTodayClickDatePicker(View v) {
        // back to today
        Calendar current = Calendar.getInstance();
        // Resets both working dates to today and redraws the wheels of the active mode; calendar
        // changes only when the selection is confirmed.
        solarDate = new int[]{current.get(Calendar.DAY_OF_MONTH), current.get(Calendar.MONTH), current.get(Calendar.YEAR)};
        lunarDate = LunarCalendar2.toLunarDate(solarDate[0], solarDate[1] + 1, solarDate[2]);
        if (pickerType == lunarPickerMode) {
            syncLunarPickers();
        } else {
            syncSolarPickers();
        }
    }

    /**
     * Pages are the fragment instances held by the activity rather than new ones, so its direct
     * calls reach the fragments the pager shows.
     */
    public final class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:// month
                    fragment = monthFragment;
                    break;
                case 1:// day
                    fragment = dayFragment;
                    break;
                case 2:// hoangDao
                    fragment = hoangDaoFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Three pages only, so the fourth tab of the tab bar has no page.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are fixed strings for the month, day and hoangDao pages.
            String title = null;
            switch (position) {
                case 0:
                    title = "Lịch Tháng";
                    break;
                case 1:
                    title = "Ngày";
                    break;
                case 2:
                    title = "Hoàng Đạo";
                    break;
            }
            return title;
        }
    }
}

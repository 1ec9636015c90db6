/*
 * Shows the lunar header with a live clock and a swipeable day pager. onCreate reads the date, the
 * colors and the 24-hour setting; onCreateView binds the views, centers a DayPagerAdapter on page
 * 365 and fills the lunar fields through updateViews. onResume starts a thread that writes the
 * static time fields each second and posts to TickHandler, which draws them on the main thread;
 * onPause clears running, which ends that loop. A swipe computes the new date from the adapter's
 * baseDate and reports it to the host's CalendarCallback, while setDate re-centers the pager with
 * updating cleared so its own page change is not reported.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrolor.launcher.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class LunarBarFragment extends Fragment implements ViewPager.OnPageChangeListener {
    /**
     * Loop condition of the clock thread: set by the constructor and onResume, cleared by onPause.
     */
    boolean running;
    boolean is24Hour;
    /**
     * Static so the static TickHandler can write to it without a fragment reference; the same
     * holds for hourStringView, accentColor and textColor.
     */
    private static TextView timeView;
    private TextView dateView;
    private TextView dateStringView;
    private TextView monthStringView;
    private TextView yearView;
    private TextView monthView;
    private TextView goodHoursView;
    private static TextView hourStringView;

    private Calendar calendar;
    private Context context;

    private static int accentColor;
    private static int textColor;

    private ViewPager pager;
    private DayPagerAdapter dayPagerAdapter;
    private CalendarCallback listener;
    private Thread clockThread;

    private int lunarColor;
    /**
     * Hour names that count as good for the displayed date. updateViews rebuilds the list, and
     * TickHandler checks the current hour against it.
     */
    private static List<String> goodHours;

    /**
     * Written by the clock thread and read on the main thread by TickHandler. hour is 0–23 in
     * 24-hour mode, otherwise 1–12; hourOfDay, which names the lunar hour, is always 0–23.
     */
    static int hour, minute, second, hourOfDay;

    /**
     * Gates onPageSelected; setDate sets it false only while it moves the pager itself.
     */
    private boolean updating = true;

    public LunarBarFragment() {
        running = true;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host activity must implement CalendarCallback; any other host fails here with a
        // ClassCastException.
        listener = (CalendarCallback) context;
    }

    public static LunarBarFragment newInstance(Calendar date) {
        LunarBarFragment fragment = new LunarBarFragment();
        Bundle args = new Bundle();
        args.putLong("arg_timestamp", date.getTimeInMillis());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        calendar = Calendar.getInstance();
        if (args != null) {
            calendar.setTimeInMillis(args.getLong("arg_timestamp"));
        }
        // Uses the context kept by onAttach, which the lifecycle calls before onCreate.
        accentColor = ContextCompat.getColor(context, R.color.colorAccent);
        textColor = ContextCompat.getColor(context, R.color.primary_text);
        lunarColor = ContextCompat.getColor(context, R.color.lunar_main);

        is24Hour = DateFormat.is24HourFormat(context);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lunar_date, container, false);
        timeView = (TextView) view.findViewById(R.id.tv_lunar_time_bar);

        dateView = (TextView) view.findViewById(R.id.tv_lunar_date_bar);
        dateStringView = (TextView) view.findViewById(R.id.tv_lunar_date_string_bar);
        monthStringView = (TextView) view.findViewById(R.id.tv_lunar_month_string_bar);
        yearView = (TextView) view.findViewById(R.id.tv_lunar_year_bar);
        monthView = (TextView) view.findViewById(R.id.tv_lunar_month_bar);
        goodHoursView = (TextView) view.findViewById(R.id.tv_lunar_good_hours_bar);
        hourStringView = (TextView) view.findViewById(R.id.tv_lunar_hour_string_bar);

        dayPagerAdapter = new DayPagerAdapter(getChildFragmentManager(), calendar);

        pager = (ViewPager) view.findViewById(R.id.pager);
        pager.setAdapter(dayPagerAdapter);
        // 365 is the adapter's centerPosition, so the first page shown is calendar itself.
        pager.setCurrentItem(365);
        pager.addOnPageChangeListener(this);
        updateViews(calendar);

        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        running = true;

        // Ticks the clock once per second, aligned to the start of each second
        clockThread = new Thread() {
            @Override
            public void run() {
                while (running) {
                    try {
                        final Calendar now = Calendar.getInstance();
                        // Calendar.HOUR is 0 for both midnight and noon in 12-hour mode, so 0 is
                        // shown as 12, e.g. 00:30 reads 12:30. hourOfDay keeps the 0–23 value.
                        hour = now.get(is24Hour ? Calendar.HOUR_OF_DAY : Calendar.HOUR);
                        if (!is24Hour && hour == 0) hour = 12;
                        hourOfDay = now.get(Calendar.HOUR_OF_DAY);
                        minute = now.get(Calendar.MINUTE);
                        second = now.get(Calendar.SECOND);

                        tickHandler.sendEmptyMessage(0);
                        // Sleeping 1000 minus the current millisecond wakes the loop near the next
                        // whole second, e.g. at .250 it sleeps 750 ms.
                        Thread.sleep(1000 - Calendar.getInstance().get(Calendar.MILLISECOND));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        clockThread.start();
    }

    /**
     * Holds the fragment only through a weak reference, so a pending message does not keep the
     * fragment reachable.
     */
    TickHandler tickHandler = new TickHandler(this);

    static final class TickHandler extends Handler {
        WeakReference<LunarBarFragment> fragmentRef;

        public TickHandler(LunarBarFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (hour == 0 && minute == 0 && second == 0) {
                LunarBarFragment fragment = fragmentRef.get();
            }

            try {

                if (timeView != null) {
                    // The hour is unpadded while minutes and seconds are padded to two digits,
                    // e.g. 9:05:07.
                    timeView.setText(hour + ":" + (minute >= 10 ? "" + minute : "0" + minute) + ":" + (second >= 10 ? "" + second : "0" + second));
                    hourStringView.setText("Giờ " + LunarCalendar2.getHourName(hourOfDay, minute));

                    // Matched by string equality, so getHourName must return the same text as the
                    // entries of R.array.arrGioHoangDao stored in goodHours.
                    if (goodHours.contains(LunarCalendar2.getHourName(hourOfDay, minute)))
                        hourStringView.setTextColor(accentColor);
                    else hourStringView.setTextColor(textColor);
                }
            } catch (Exception e) {
                // The exception is only logged, so a failed tick leaves the previous text on
                // screen.
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        running = false;
    }

    /**
     * Fills every lunar field for the given date; it is called on creation, on each swipe and from
     * setDate.
     */
    private void updateViews(Calendar calendar) {
        int m = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int y = calendar.get(Calendar.YEAR);

        // Holidays get the accent color; other dates use the lunar color.
        if (HolidayChecker.isHoliday(calendar))
            dateView.setTextColor(accentColor);
        else dateView.setTextColor(lunarColor);

        int lunarDates[] = LunarCalendar2.toLunarDate(day, m + 1, y);
        String lunarDateStrings[] = LunarCalendar2.getDayName(day, m + 1, y);
        String lunarMonthStrings[] = LunarCalendar2.getMonthName(day, m + 1, y);
        String lunarYearStrings[] = LunarCalendar2.getYearName(day, m + 1, y);

        dateView.setText(String.valueOf(lunarDates[0]));
        monthView.setText(String.valueOf(lunarDates[1]));
        // Entry i of the array names the hour that isGoodHour tests with index i, so the array
        // needs at least 12 entries in that order.
        String[] allGoodHours = getResources().getStringArray(R.array.arrGioHoangDao);
        goodHours = new ArrayList<>();
        int counter = 0;
        String goodHoursString = "";
        for (int i = 0; i < 12; i++) {
            if (LunarCalendar2.isGoodHour(day, m + 1, y, i)) {
                // Every good hour is preceded by ", ", except the fourth, which starts a new line;
                // the substring(2) below drops the separator in front of the first. E.g. A to E
                // give ", A, B, C\nD, E", shown as "A, B, C\nD, E".
                goodHoursString += (counter++) == 3 ? "\n" : ", ";
                goodHoursString += allGoodHours[i];
                goodHours.add(allGoodHours[i]);
            }
        }
        goodHoursView.setText(goodHoursString.substring(2));
        dateStringView.setText(String.format("%s %s", lunarDateStrings[0], lunarDateStrings[1]));
        monthStringView.setText("Tháng " + lunarMonthStrings[0] + " " + lunarMonthStrings[1]);
        yearView.setText("Năm " + lunarYearStrings[0] + " " + lunarYearStrings[1]);
    }

    /**
     * Order matters: updating is cleared before the adapter is re-based and the pager re-centered,
     * and set again only afterwards, so this move does not call back into the host.
     */
    public final void setDate(Calendar newDate) {
        calendar = newDate;

        updateViews(calendar);
        updating = false;
        dayPagerAdapter.baseDate = calendar;
        dayPagerAdapter.notifyDataSetChanged();
        pager.setCurrentItem(365);
        pager.requestFocus();
        updating = true;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageSelected(int position) {
        if (updating) {
            Calendar newDate = Calendar.getInstance();
            newDate.setTimeInMillis(dayPagerAdapter.baseDate.getTimeInMillis());
            // The date is the base date plus the page's offset from the center, e.g. page 367 is
            // two days after baseDate.
            newDate.add(Calendar.DAY_OF_MONTH, pager.getCurrentItem() - dayPagerAdapter.centerPosition);
            updateViews(newDate);
            // Reports the picked date with 1, where MonthPagerFragment reports day taps with 0.
            listener.onCalendarPicked(newDate, 1);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }
}

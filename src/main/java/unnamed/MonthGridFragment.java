/*
 * Shows one month as a 7-column grid of 42 cells: the last days of the previous month, every day
 * of this month, then the first days of the next month, each with a lunar label. newInstance
 * passes the target month and year and the selected time; onCreate builds the adapter with empty
 * data. An AsyncTask then fills the day numbers and lunar labels in the background and hands them
 * to the adapter in onPostExecute. getPreviousMonthDays also sets startOffset, and it runs inside
 * that task before onPostExecute copies the value.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrolor.launcher.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public final class MonthGridFragment extends Fragment {
    Calendar monthCalendar;
    int month;
    int year;
    /**
     * Number of next-month cells at the end of the grid; it stays 0 until the background task sets
     * it.
     */
    int trailingDays;
    ArrayList<String> lunarLabels;
    MonthGridAdapter.DayClickListener listener;
    private Context context;
    /**
     * Number of previous-month cells at the start of the grid, set by getPreviousMonthDays.
     */
    private int startOffset;
    ArrayList<Integer> dayNumbers;
    private RecyclerView gridView;
    private MonthGridAdapter adapter;
    private Calendar selectedDate;

    /**
     * The selected time is passed on unchanged, so every page knows the selected date. Only the
     * month is shifted: January 31 with position 1 gives February, since add clamps the day.
     */
    public static MonthGridFragment newInstance(Calendar calendar, int position) {
        Calendar monthCal = Calendar.getInstance();
        monthCal.setTimeInMillis(calendar.getTimeInMillis());
        monthCal.add(Calendar.MONTH, position);

        int month = monthCal.get(Calendar.MONTH);
        int year = monthCal.get(Calendar.YEAR);

        long selectedDate = calendar.getTimeInMillis();

        MonthGridFragment fragment = new MonthGridFragment();
        Bundle args = new Bundle();
        args.putLong("arg_selected_time", selectedDate);
        args.putInt("arg_month", month);
        args.putInt("arg_year", year);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, both calendars stay at the current moment and the current month is
        // shown.
        monthCalendar = Calendar.getInstance();
        selectedDate = Calendar.getInstance();

        Bundle args = getArguments();
        if (args != null) {
            month = args.getInt("arg_month");
            year = args.getInt("arg_year");

            // From the 1st, so that a 31st today does not roll a shorter month over.
            monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
            monthCalendar.set(Calendar.YEAR, year);
            monthCalendar.set(Calendar.MONTH, month);

            selectedDate.setTimeInMillis(args.getLong("arg_selected_time"));
        } else {
            month = monthCalendar.get(Calendar.MONTH);
            year = monthCalendar.get(Calendar.YEAR);
        }

        dayNumbers = new ArrayList<>();
        lunarLabels = new ArrayList<>();
        // The adapter starts with empty lists and zero counts; onPostExecute fills them in later.
        adapter = new MonthGridAdapter(context, selectedDate, monthCalendar, dayNumbers, lunarLabels, trailingDays, startOffset, listener);

        // Builds the 42 cells of the grid and their lunar dates off the main thread
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                ArrayList<Integer> iDays = new ArrayList<>();
                iDays.addAll(getPreviousMonthDays(year, month));
                int daysInMonth = monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= daysInMonth; i++) {
                    iDays.add(i);
                }
                // Pads the grid to 42 cells, e.g. a 30-day month starting on Wednesday has 2
                // previous-month cells and 10 trailing ones.
                trailingDays = 42 - iDays.size();
                for (int i = 1; i <= trailingDays; i++) {
                    iDays.add(i);
                }

                dayNumbers = iDays;

                int daysOfMonth = monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                // mDay is the index of the first 1, that is the count of previous-month cells.
                // Those cells are at most 7 of a month of 28 or more days, so they never hold a 1
                // and the first 1 is this month's 1st.
                int mDay = 0;
                for (int i = 0; i < dayNumbers.size(); i++) {
                    if (dayNumbers.get(i) == 1) {
                        mDay = i;
                        break;
                    }
                }
                // Count of trailing next-month cells, equal to trailingDays.
                int daysAfter = dayNumbers.size() - daysOfMonth - mDay;

                // Leading cells are in the previous month, trailing cells in the next one
                // (1-based months), across the year's edges.
                for (int i = 0; i < mDay; i++) {
                    // month is 0-based, so month itself is the previous month in 1-based form;
                    // January (0) maps to December of year - 1.
                    int[] date = LunarCalendar2.toLunarDate(dayNumbers.get(i), month == 0 ? 12 : month, month == 0 ? year - 1 : year);
                    // The first day of a lunar month shows day/month, e.g. "1/3"; every other day
                    // shows only the lunar day.
                    lunarLabels.add(date[0] == 1 ? date[0] + "/" + date[1] : date[0] + "");
                }
                for (int i = mDay; i < dayNumbers.size() - daysAfter; i++) {
                    int[] date = LunarCalendar2.toLunarDate(dayNumbers.get(i), month + 1, year);
                    lunarLabels.add(date[0] == 1 ? date[0] + "/" + date[1] : date[0] + "");
                }
                for (int i = mDay + daysOfMonth; i < dayNumbers.size(); i++) {
                    // month + 2 is the next month in 1-based form; December (11) maps to January
                    // of year + 1.
                    int[] date = LunarCalendar2.toLunarDate(dayNumbers.get(i), month == 11 ? 1 : month + 2, month == 11 ? year + 1 : year);
                    lunarLabels.add(date[0] == 1 ? date[0] + "/" + date[1] : date[0] + "");
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                // Runs on the main thread, where the adapter receives the finished lists and
                // counts.
                adapter.lunarLabels = lunarLabels;
                adapter.dayNumbers = dayNumbers;
                adapter.trailingDays = trailingDays;
                adapter.startOffset = startOffset;
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lunar_month_calendar, container, false);

        gridView = (RecyclerView) view.findViewById(R.id.rv_lunar_calendar);
        // Seven columns, one for each weekday, so the 42 cells make six weeks.
        gridView.setLayoutManager(new GridLayoutManager(context, 7));
        gridView.setAdapter(adapter);

        return view;
    }

    /**
     * Returns the last days of the previous month in ascending order, as many as the weekday of
     * the 1st requires, and stores that count in startOffset.
     */
    final ArrayList<Integer> getPreviousMonthDays(int currentYear, int currentMonth) {
        ArrayList<Integer> iDays = new ArrayList<>();

        int previousMonth;
        Calendar cal = Calendar.getInstance();

        cal.set(Calendar.YEAR, currentYear);
        cal.set(Calendar.MONTH, currentMonth);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so subtracting 2 gives Monday 0 to
        // Saturday 5, and Sunday -1.
        Integer shiftColumnRecyclerViewOneActivity = cal.get(Calendar.DAY_OF_WEEK) - 2;

        switch (currentMonth) {
            default:
                previousMonth = currentMonth - 1;
                break;
            case Calendar.JANUARY:
                currentYear--;
                previousMonth = Calendar.DECEMBER;
                break;
        }

        cal.set(Calendar.YEAR, currentYear);
        cal.set(Calendar.MONTH, previousMonth);

        // The calendar is still on day 1, so switching it to the previous month cannot roll over,
        // and this gives that month's true length.
        Integer daysInPreviousMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Weeks start on Monday; a month starting on Monday shows a full week of the previous month
        if (shiftColumnRecyclerViewOneActivity == 0) shiftColumnRecyclerViewOneActivity = 7;
        else if (shiftColumnRecyclerViewOneActivity < 0) shiftColumnRecyclerViewOneActivity = 6;

        // Counts down from the last day and is reversed below, e.g. a Thursday start after a
        // 31-day month gives 31, 30, 29 and then 29, 30, 31.
        for (int i = 1, addDay = daysInPreviousMonth; i <= shiftColumnRecyclerViewOneActivity; i++, addDay--) {
            iDays.add(addDay);
        }

        startOffset = shiftColumnRecyclerViewOneActivity;
        Collections.reverse(iDays);

        return iDays;
    }
}

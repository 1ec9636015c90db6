/*
 * Pages months around a base date and shows the current month's title. onCreate reads the date and
 * creates MonthPagerAdapter; onCreateView attaches it, centers the pager in a posted task and
 * updates the title on every page change. Day taps from each MonthGridFragment arrive in
 * onDaySelected and go to the host's CalendarCallback with 0. setDate re-bases the adapter and
 * re-centers the pager.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrolor.launcher.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class MonthPagerFragment extends Fragment implements MonthGridAdapter.DayClickListener {
    public ViewPager monthPager;
    public MonthPagerAdapter pagerAdapter;
    public Calendar selectedDate;
    public CalendarCallback listener;
    private Context context;
    private SimpleDateFormat monthFormat;
    private TextView titleView;

    public static MonthPagerFragment newInstance(Calendar date) {
        MonthPagerFragment fragment = new MonthPagerFragment();
        Bundle args = new Bundle();
        args.putLong("arg_timestamp", date.getTimeInMillis());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host activity must implement CalendarCallback, or the cast fails when the fragment
        // is attached.
        listener = (CalendarCallback) context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        selectedDate = Calendar.getInstance();
        if (args != null) {
            selectedDate.setTimeInMillis(args.getLong("arg_timestamp"));
        }
        // Short month name, a dash and the year, in the device locale.
        monthFormat = new SimpleDateFormat("MMM - y", Locale.getDefault());
        pagerAdapter = new MonthPagerAdapter(getChildFragmentManager(), selectedDate);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lunar_calendar, container, false);

        titleView = (TextView) view.findViewById(R.id.tv_current_month_calendar);

        monthPager = (ViewPager) view.findViewById(R.id.vp_month_calendar);
        monthPager.setAdapter(pagerAdapter);

        // Queued on the view's message queue, so the centering runs after onCreateView returns
        // instead of during inflation.
        monthPager.post(new Runnable() {
            @Override
            public void run() {
                monthPager.setCurrentItem(pagerAdapter.getCenterPosition());
            }
        });

        monthPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Matches how the adapter builds its pages: the base month shifted by the page's
                // offset from the center.
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(pagerAdapter.baseDate.getTimeInMillis());
                cal.add(Calendar.MONTH, position - pagerAdapter.centerPosition);
                titleView.setText(monthFormat.format(cal.getTimeInMillis()));
            }
        });

        return view;
    }

    /**
     * The title is set directly, because the pager may already be on the center page, and then no
     * page-selected event updates it.
     */
    public final void setDate(Calendar cal) {
        selectedDate = cal;
        pagerAdapter.setBaseDate(selectedDate);
        monthPager.setCurrentItem(pagerAdapter.getCenterPosition());
        monthPager.requestFocus();
        titleView.setText(monthFormat.format(cal.getTimeInMillis()));
    }

    @Override
    public final void onDaySelected(int i, int i1, int i2) {
        Calendar date = Calendar.getInstance();
        date.set(Calendar.DAY_OF_MONTH, i);
        date.set(Calendar.MONTH, i1);
        date.set(Calendar.YEAR, i2);
        listener.onCalendarPicked(date, 0);
    }

    /**
     * Not static, so getItem can give each grid page the enclosing fragment as its day-click
     * listener.
     */
    public final class MonthPagerAdapter extends FragmentStatePagerAdapter {
        Calendar baseDate;
        int centerPosition;

        public MonthPagerAdapter(FragmentManager fm, Calendar cal) {
            super(fm);
            baseDate = cal;
            centerPosition = 365;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public final Fragment getItem(int position) {
            MonthGridFragment fragment = MonthGridFragment.newInstance(baseDate, position - centerPosition);
            // listener is a plain field set after newInstance; it does not go through the
            // arguments.
            fragment.listener = MonthPagerFragment.this;
            return fragment;
        }

        @Override
        public final int getCount() {
            return 730;
        }

        @Override
        public final int getItemPosition(Object object) {
            // POSITION_NONE makes setBaseDate's notifyDataSetChanged rebuild the pages already
            // created, so they show the new base month.
            return PagerAdapter.POSITION_NONE;
        }

        public final int getCenterPosition() {
            return centerPosition;
        }

        public final void setBaseDate(Calendar cal) {
            baseDate = cal;
            notifyDataSetChanged();
        }
    }
}

/*
 * Shows one day as a page. The date travels from newInstance to onCreate as a millisecond
 * timestamp in the arguments, and onCreate unpacks it into day, month and year. onCreateView then
 * fills the weekday name, the day number, any lunar or solar event text from LunarCalendar2 and a
 * theme image loaded by ImageLoader over a randomly drawn background color. The colors are
 * resolved against the context stored in onAttach, which the fragment lifecycle runs before
 * onCreateView.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.launcher.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

public final class DayFragment extends Fragment {
    static double PI = Math.PI;
    private TextView dayView;
    private TextView weekdayView;
    private TextView contentView;
    private ImageView themeView;

    int day;
    int month;
    int year;

    private Calendar date;

    static private int[] tempDate = new int[3];
    private Context context;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Works on a copy, so the caller's calendar is not moved, and shifts it by position days; add
     * rolls across months and years, e.g. March 30 with position 3 gives April 2.
     */
    public static DayFragment newInstance(Calendar calendar, int position) {
        Calendar date1 = Calendar.getInstance();
        date1.setTimeInMillis(calendar.getTimeInMillis());
        date1.add(Calendar.DAY_OF_MONTH, position);
        DayFragment fragment = new DayFragment();
        Bundle args = new Bundle();
        args.putLong("arg_timestamp", date1.getTimeInMillis());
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
        Bundle args = getArguments();
        // With no arguments the page shows the current moment.
        date = Calendar.getInstance();
        if (args != null) {
            date.setTimeInMillis(args.getLong("arg_timestamp"));
        }
        day = date.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is 0-based, so every call into LunarCalendar2 below passes month + 1.
        month = date.get(Calendar.MONTH);
        year = date.get(Calendar.YEAR);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_one_date, container, false);
        dayView = (TextView) view.findViewById(R.id.tv_date_one_day);
        contentView = (TextView) view.findViewById(R.id.tv_content_one_day);
        weekdayView = (TextView) view.findViewById(R.id.tv_weekday_one_day);
        themeView = (ImageView) view.findViewById(R.id.iv_date_theme_one_day);

        SimpleDateFormat format = new SimpleDateFormat("EEEE");
        weekdayView.setText(format.format(date.getTimeInMillis()));

        // Index 0 and 1 of the result are used below as the lunar day and lunar month.
        int lunarDates[] = LunarCalendar2.toLunarDate(day, month + 1, year);
        String lunarContentStr[] = LunarCalendar2.getDayEvents(lunarDates, day, month + 1);

        // With both event strings non-empty they are joined by a newline; if only the first is
        // empty the second is used; if only the second is empty the first stands alone.
        String contentStr = lunarContentStr[0];
        if (contentStr.length() > 0 && lunarContentStr[1].length() > 0)
            contentStr += "\n" + lunarContentStr[1];
        else if (contentStr.length() <= 0) contentStr = lunarContentStr[1];

        // With no event text at all the view is hidden instead of left blank.
        if (TextUtils.isEmpty(contentStr)) contentView.setVisibility(View.GONE);
        else contentView.setText(contentStr);

        dayView.setText(day + "");
        // In Calendar, DAY_OF_WEEK 1 is Sunday and 7 is Saturday, so weekends and holidays get the
        // accent color.
        if (HolidayChecker.isHoliday(date) || date.get(Calendar.DAY_OF_WEEK) == 1 || date.get(Calendar.DAY_OF_WEEK) == 7) {
            dayView.setTextColor(ContextCompat.getColor(context, R.color.lunar_accent));
        }

        Random random = new Random();
        // randInt is 0 to 12 and randInt / 2 is 0 to 6, so every case can be reached; case 6 is
        // hit only by 12, while each other case is hit by two values, e.g. 4 and 5 both give case
        // 2. The same draw also numbers the fallback image below.
        int randInt = 0 + random.nextInt(13);
        int randColor = R.color.news_color_tab1;
        switch (randInt / 2) {
            case 0:
                randColor = R.color.news_color_tab1;
                break;
            case 1:
                randColor = R.color.news_color_tab2;
                break;
            case 2:
                randColor = R.color.news_color_tab3;
                break;
            case 3:
                randColor = R.color.news_color_tab4;
                break;
            case 4:
                randColor = R.color.news_color_tab5;
                break;
            case 5:
                randColor = R.color.news_color_tab6;
                break;
            case 6:
                randColor = R.color.news_color_tab7;
                break;
        }

        themeView.setBackgroundColor(ContextCompat.getColor(context, randColor));

        // The image name comes from the lunar event first, then the solar event, then randInt; day
        // and month are zero-padded to two digits, e.g. day 5 of month 1 gives "0501".
        String categoryDate = null;
        if (!TextUtils.isEmpty(lunarContentStr[0])) // picture named after the lunar day and month
            categoryDate = String.format("http://static.images.example/calendar/day/s_%s%s.jpg", lunarDates[0] < 10 ? "0" + lunarDates[0] : lunarDates[0], lunarDates[1] < 10 ? "0" + lunarDates[1] : lunarDates[1]);
        else if (!TextUtils.isEmpty(lunarContentStr[1])) // picture named after the solar day and month
            categoryDate = String.format("http://static.images.example/calendar/day/s_%s%s.jpg", day < 10 ? "0" + day : day, month + 1 < 10 ? "0" + (month + 1) : month + 1);
        else categoryDate = String.format("http://static.images.example/calendar/day/normal_%d.jpg", randInt);

        ImageLoader.with(context).load(categoryDate).centerCrop().into(themeView);

        return view;
    }
}

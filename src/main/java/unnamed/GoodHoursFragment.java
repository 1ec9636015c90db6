/*
 * Shows, for one date, a solar date string, the can-chi names of the lunar day, month and year, up
 * to six good two-hour periods, two lines of good hours, two auspicious-day texts and where the
 * date falls among the solar terms. newInstance puts the timestamp into the arguments, and
 * onCreate rebuilds the calendar from it. onCreate also copies the calendar's date into fields and
 * loads the hour names through the context saved in onAttach. onCreateView binds every view and
 * only then calls refreshDisplay, which reads both the copied fields and the calendar and asks
 * LunarCalendar2's static methods for each value.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrolor.launcher.R;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The calendar field is public, so a caller that moves it must call loadDateFromCalendar and then
 * refreshDisplay, and only after onCreateView has bound the views. Otherwise the upper half of the
 * display, built from the copied fields, and the lower half, read from calendar directly, describe
 * different dates.
 */
public final class GoodHoursFragment extends Fragment {

    // Stores a reference to the context during onAttach. Used for accessing resources.
    private Context context;

    // The Calendar instance holding the date and time to display.
    public Calendar calendar;

    // The month component of the calendar's date, stored as a zero-based index
    // (0 = January, 1 = February, etc.).
    private int month;

    // The year component of the calendar's date.
    private int year;

    // The day of the month component of the calendar's date.
    private int dayOfMonth;

    // Labels of the twelve lunar two-hour periods, loaded from resources.
    private String[] hourNames = new String[0];

    // UI components
    private TextView goodHourView1; // giờ tốt 1
    private TextView goodHourView2; // giờ tốt 2
    private TextView goodHourView3; // giờ tốt 3
    private TextView goodHourView4; // giờ tốt 4
    private TextView goodHourView5; // giờ tốt 5
    private TextView goodHourView6; // giờ tốt 6
    /**
     * Holds the same six views as the fields above, in fill order, so refreshDisplay can write the
     * n-th good hour to index n.
     */
    private TextView[] goodHourViews; // mảng TextView
    private TextView solarDateView;
    private TextView lunarDateView;
    private TextView hourText1;
    private TextView hourText2;

    private TextView auspiciousView1; // ngày hoàng đạo
    private TextView auspiciousView2; // ngày hoàng đạo

    private TextView solarTermView; // TIẾT KHÍ (của ngày hiện tại)

    public static String fromWidgetFlag = "fromWidget";

    /**
     * The framework recreates fragments through this constructor, which is why newInstance passes
     * the date in the arguments Bundle rather than as a constructor parameter.
     */
    public GoodHoursFragment() {
        // Required empty public constructor
    }

    // Factory method to create a new instance of GoodHoursFragment.
    public static GoodHoursFragment newInstance(Calendar calendar) {
        GoodHoursFragment fragment = new GoodHoursFragment();

        // Passing the Calendar timestamp as an argument
        Bundle args = new Bundle();
        // Only the instant in milliseconds is kept, not the calendar's time zone. onCreate reads
        // it back under the same key into a calendar in the default zone, so the day shown can
        // differ from the passed calendar's own fields when their zones differ.
        args.putLong("arg_timestamp", calendar.getTimeInMillis());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onCreate, which the lifecycle runs after onAttach, so it can read the hour-name
        // array from resources.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the passed calendar instance
        Bundle args = getArguments();

        // Without arguments the fragment falls back to the current moment.
        calendar = Calendar.getInstance();
        if (args != null) {
            // Bundle.getLong yields 0 when the key is absent, so arguments lacking the key give
            // the epoch rather than now.
            long timestamp = args.getLong("arg_timestamp");

            calendar.setTimeInMillis(timestamp);
        }

        // Must run before any view is filled, since refreshDisplay takes its solar and lunar date
        // strings from these fields.
        loadDateFromCalendar();
        // refreshDisplay indexes this array with h from 0 to 11, so the resource needs at least
        // twelve entries.
        hourNames = context.getResources().getStringArray(R.array.lunar_hours);
    }

    /**
     * Runs after onCreate, so calendar, the copied date fields and hourNames are already set when
     * refreshDisplay is called at the end.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_good_hours, container, false);

        // Initialize "good hour" TextViews
        goodHourView1 = (TextView) view.findViewById(R.id.tv_good_hour_1);
        goodHourView2 = (TextView) view.findViewById(R.id.tv_good_hour_2);
        goodHourView3 = (TextView) view.findViewById(R.id.tv_good_hour_3);
        goodHourView4 = (TextView) view.findViewById(R.id.tv_good_hour_4);
        goodHourView5 = (TextView) view.findViewById(R.id.tv_good_hour_5);
        goodHourView6 = (TextView) view.findViewById(R.id.tv_good_hour_6);

        // The array order sets the order in which good hours appear: the earliest matching period
        // goes to the first view.
        goodHourViews = new TextView[] {goodHourView1, goodHourView2, goodHourView3, goodHourView4,
            goodHourView5, goodHourView6};

        // Initialize date TextView elements
        solarDateView = (TextView) view.findViewById(R.id.tv_datetime_sonar_good_day);
        lunarDateView = (TextView) view.findViewById(R.id.tv_datetime_lunar_good_day);

        // Initialize good-hour text views
        hourText1 = (TextView) view.findViewById(R.id.textxh1);
        hourText2 = (TextView) view.findViewById(R.id.textxh2);

        // hoàng đạo (auspicious day) views
        auspiciousView1 = (TextView) view.findViewById(R.id.tv_kn_1);
        auspiciousView2 = (TextView) view.findViewById(R.id.tv_kn_2);

        solarTermView = (TextView) view.findViewById(R.id.tv_tiet_khi_good_day);

        // Underline the section titles
        TextView tvKNTitle1 = (TextView) view.findViewById(R.id.tv_kn_title_1);
        // ORing in the flag keeps whatever paint flags the view already had.
        tvKNTitle1.setPaintFlags(tvKNTitle1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        TextView tvKNTitle2 = (TextView) view.findViewById(R.id.tv_kn_title_2);
        tvKNTitle2.setPaintFlags(tvKNTitle2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Update the date information display
        refreshDisplay();

        return view;
    }

    /**
     * Updates the displayed date information.
     */
    public void refreshDisplay() {

        // Get current timezone offset from UTC in milliseconds
        int timeZoneOffsetMillis = TimeZone.getDefault().getRawOffset();

        // LunarCalendar2 takes a month of 1 to 12.
        int yearS = year;
        // Calendar.MONTH is zero-based while LunarCalendar2 takes 1 to 12, so March, stored as 2,
        // is passed as 3.
        int monthS = month+1;
        int dayOfMonthS = dayOfMonth;

        // получаем солнечную дату
        int[] solarDateJDN = LunarCalendar2.convertDate(dayOfMonthS, monthS, yearS);
        // Joins the three returned numbers with hyphens in the order returned, so {1, 2, 3}
        // becomes "1-2-3".
        String solarDateStr = solarDateJDN[0] +"-"+ solarDateJDN[1] +"-"+ solarDateJDN[2];
        solarDateView.setText(solarDateStr);

        String[] dayCanChi = LunarCalendar2.getDayName(dayOfMonthS, monthS, yearS);
        String[] monthCanChi = LunarCalendar2.getMonthName(dayOfMonthS, monthS, yearS);
        String[] yearCanChi = LunarCalendar2.getYearName(dayOfMonthS, monthS, yearS);

        // Each name method must return at least two strings. The first two of each are paired,
        // giving a line shaped like "A B - C D - E F".
        String lunarDateStr = String.format("%s %s - %s %s - %s %s",
            dayCanChi[0], dayCanChi[1],
            monthCanChi[0], monthCanChi[1],
            yearCanChi[0], yearCanChi[1]
        );

        lunarDateView.setText(lunarDateStr);

        // Computing good hours.

        // Get the hour and minute from the calendar
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Hour and minute feed only the solar-term calculation below; the good-hour and
        // auspicious-day lookups use the date alone.
        int minute = calendar.get(Calendar.MINUTE);
        int dayOfMonthSa = calendar.get(Calendar.DAY_OF_MONTH);
        int ayearS = calendar.get(Calendar.YEAR);
        // Shifted to 1-based as in the upper half. These values equal the copied fields only when
        // loadDateFromCalendar ran after the last change to calendar.
        int monthSa = calendar.get(Calendar.MONTH) + 1;

        int tempIndex = 0;
        // h numbers the twelve two-hour periods. It is both the argument to isGoodHour and the
        // index into hourNames.
        for (int h = 0; h < 12; h++) {
            if (LunarCalendar2.isGoodHour(dayOfMonthSa, monthSa, ayearS, h)) {

                // tempIndex advances only on a match, so good hours pack into the leading views in
                // period order. The six views take at most six matches, and views past the last
                // match keep whatever text they held before.
                goodHourViews[tempIndex++].setText(hourNames[h]);
            }
        }

        //------------------giờ tốt hoàng đạo----------------
        hourText1.setText(LunarCalendar2.goodHoursLine1(dayOfMonthSa, monthSa, ayearS)); // in giờ
        hourText2.setText(LunarCalendar2.goodHoursLine2(dayOfMonthSa, monthSa, ayearS)); // in giờ

        // -------------------ngày kén giờ---------------
        String[] haodaoblackdaystr = LunarCalendar2.auspiciousDayInfo(dayOfMonthSa, monthSa, ayearS);

        // auspiciousDayInfo must return at least two strings; the first goes to the first view and
        // the second to the second view.
        auspiciousView1.setText(haodaoblackdaystr[0]);
        auspiciousView2.setText(haodaoblackdaystr[1]);

        // phần 2: cuối cùng là phần tiết khí

        new LunarCalendar2();

        LunarCalendar2.solarTermDegree(
            LunarCalendar2.mainSolarTermNumber(dayOfMonthSa, monthSa, ayearS, hour, minute));

        //---------------0-360-----
        double result = LunarCalendar2.mainSolarTermNumber(dayOfMonthSa, monthSa, ayearS, hour, minute);
        // tietkhi is the degree value that the chain below matches against.
        double tietkhi = LunarCalendar2.solarTermDegree(result);

        // Exact multiples of 15 from 0 to 345 name a solar term. Values strictly between two
        // neighbours name the gap, so 100 gives "Giữa Hạ chí - Tiểu thử". The comparisons are
        // exact on a double, so 15.0001 lands in the gap branch "Giữa Thanh minh - Cốc vũ".
        // Anything negative, 360 or above, or NaN fails every test and reaches the last branch,
        // which clears the text.
        if (tietkhi == 0)
            solarTermView.setText("Xuân phân");
        else if (tietkhi == 15)
            solarTermView.setText("Thanh minh");
        else if (tietkhi == 30)
            solarTermView.setText("Cốc Vũ");
        else if (tietkhi == 45)
            solarTermView.setText("Lập Hạ");
        else if (tietkhi == 60)
            solarTermView.setText("Tiểu mãn");
        else if (tietkhi == 75)
            solarTermView.setText("Mang chủng");
        else if (tietkhi == 90)
            solarTermView.setText("Hạ Chí");
        else if (tietkhi == 105)
            solarTermView.setText("Tiểu Thử");
        else if (tietkhi == 120)
            solarTermView.setText("Đại Thử");
        else if (tietkhi == 135)
            solarTermView.setText("Lập Thu");
        else if (tietkhi == 150)
            solarTermView.setText("Xử Thử");
        else if (tietkhi == 165)
            solarTermView.setText("Bạch Lộ");
        else if (tietkhi == 180)
            solarTermView.setText("Thu phân");
        else if (tietkhi == 195)
            solarTermView.setText("Hàn Lộ");
        else if (tietkhi == 210)
            solarTermView.setText("Sương Giáng");
        else if (tietkhi == 225)
            solarTermView.setText("Lập Đông");
        else if (tietkhi == 240)
            solarTermView.setText("Tiểu Tuyết");
        else if (tietkhi == 255)
            solarTermView.setText("Đại Tuyết");
        else if (tietkhi == 270)
            solarTermView.setText("Đông Chí");
        else if (tietkhi == 285)
            solarTermView.setText("Tiểu Hàn");
        else if (tietkhi == 300)
            solarTermView.setText("Đại Hàn");
        else if (tietkhi == 315)
            solarTermView.setText("Lập Xuân");
        else if (tietkhi == 330)
            solarTermView.setText("Vũ Thủy");
        else if (tietkhi == 345)
            solarTermView.setText("Kinh Trập");
        else if ((tietkhi > 0) && (tietkhi < 15))
            solarTermView.setText("Giữa Xuân phân - Thanh minh");
        else if ((tietkhi > 15) && (tietkhi < 30))
            solarTermView.setText("Giữa Thanh minh - Cốc vũ");
        else if ((tietkhi > 30) && (tietkhi < 45))
            solarTermView.setText("Giữa Cốc vũ - Lập hạ");
        else if ((tietkhi > 45) && (tietkhi < 60))
            solarTermView.setText("Giữa Lập hạ - Tiểu mãn");
        else if ((tietkhi > 60) && (tietkhi < 75))
            solarTermView.setText("Giữa Tiểu mãn - Mang chủng");
        else if ((tietkhi > 75) && (tietkhi < 90))
            solarTermView.setText("Giữa Mang chủng - Hạ chí");
        else if ((tietkhi > 90) && (tietkhi < 105))
            solarTermView.setText("Giữa Hạ chí - Tiểu thử");
        else if ((tietkhi > 105) && (tietkhi < 120))
            solarTermView.setText("Giữa Tiểu thử - Đại thử");
        else if ((tietkhi > 120) && (tietkhi < 135))
            solarTermView.setText("Giữa Đại thử - Lập thu");
        else if ((tietkhi > 135) && (tietkhi < 150))
            solarTermView.setText("Giữa Lập thu- Xử thử");
        else if ((tietkhi > 150) && (tietkhi < 165))
            solarTermView.setText("Giữa Xử thử - Bạch Lộ");
        else if ((tietkhi > 165) && (tietkhi < 180))
            solarTermView.setText("Giữa Bạch lộ - Thu phân");
        else if ((tietkhi > 180) && (tietkhi < 195))
            solarTermView.setText("Giữa Thu phân - Hàn lộ");
        else if ((tietkhi > 195) && (tietkhi < 210))
            solarTermView.setText("Giữa Hàn lộ - Sương giáng");
        else if ((tietkhi > 210) && (tietkhi < 225))
            solarTermView.setText("Giữa Sương giáng - Lập đông");
        else if ((tietkhi > 225) && (tietkhi < 240))
            solarTermView.setText("Giữa Lập đông - Tiểu tuyết");
        else if ((tietkhi > 240) && (tietkhi < 255))
            solarTermView.setText("Giữa Tiểu tuyết - Đại tuyết");
        else if ((tietkhi > 255) && (tietkhi < 270))
            solarTermView.setText("Giữa Đại tuyết - Đông chí");
        else if ((tietkhi > 270) && (tietkhi < 285))
            solarTermView.setText("Giữa Đông chí - Tiểu hàn");
        else if ((tietkhi > 285) && (tietkhi < 300))
            solarTermView.setText("Giữa Tiểu hàn - Đại hàn");
        else if ((tietkhi > 300) && (tietkhi < 315))
            solarTermView.setText("Giữa Đại hàn - Lập xuân");
        else if ((tietkhi > 315) && (tietkhi < 330))
            solarTermView.setText("Giữa Lập xuân - Vũ thủy");
        else if ((tietkhi > 330) && (tietkhi < 345))
            solarTermView.setText("Giữa Vũ thủy - Kinh trập");
        else if ((tietkhi > 345) && (tietkhi < 360))
            solarTermView.setText("Giữa Kinh trập - Xuân Phân");
        else
            solarTermView.setText(null);
    }

    // Copies the day, month and year from the calendar into the fields.
    public void loadDateFromCalendar() {
        // The month stays zero-based here; refreshDisplay adds one whenever it passes the month
        // on.
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
    }
}

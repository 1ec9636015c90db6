package unnamed;

import java.util.Calendar;

/**
 * Public holidays of the calendar screens: solar ones by date, lunar ones (Tết, Hùng Kings) by
 * their lunar date.
 */
public final class HolidayChecker {

    // day * 100 + month
    private static final int[] SOLAR_HOLIDAYS = {101, 3004, 105, 209};
    private static final int[] LUNAR_HOLIDAYS = {101, 201, 301, 1003};

    public static boolean isHoliday(Calendar date) {
        int day = date.get(Calendar.DAY_OF_MONTH);
        int month = date.get(Calendar.MONTH) + 1;
        int[] lunar = LunarCalendar2.toLunarDate(day, month, date.get(Calendar.YEAR));
        for (int i = 0; i < SOLAR_HOLIDAYS.length; i++) {
            if (SOLAR_HOLIDAYS[i] == day * 100 + month
                    || lunar[3] == 0 && LUNAR_HOLIDAYS[i] == lunar[0] * 100 + lunar[1]) {
                return true;
            }
        }
        return false;
    }

    /** Days in a solar month; month is 0-based, as in Calendar. */
    public static int solarDaysInMonth(int month, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}

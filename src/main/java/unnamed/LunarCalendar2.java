package unnamed;

import java.util.ArrayList;

/**
 * The lunar calendar API of the calendar screens, on top of the astronomy in LunarCalendar
 * (time zone +7). Months are 1-based; a lunar date is {day, month, year, leap}, leap 1 for the
 * repeated (leap) month.
 */
public final class LunarCalendar2 {

    private static final double EPOCH = 2415021.076998695;
    private static final double LUNATION = 29.530588853;

    // Good hours per day branch (Tý-based, mod 6): '1' marks a good hour, hour index 0 = Tý.
    private static final String[] GOOD_HOURS = {"110100101100", "001101001011", "110011010010",
            "101100110100", "001011001101", "010010110011"};

    // The twelve day spirits; the first one falls on the branch given per lunar month in
    // SPIRIT_START. Spirits at the indexes of AUSPICIOUS make a hoàng đạo day.
    private static final String[] SPIRITS = {"Thanh Long", "Minh Đường", "Thiên Hình", "Chu Tước",
            "Kim Quỹ", "Kim Đường", "Bạch Hổ", "Ngọc Đường", "Thiên Lao", "Nguyên Vũ", "Tư Mệnh",
            "Câu Trận"};
    private static final int[] SPIRIT_START = {0, 2, 4, 6, 8, 10};
    private static final String AUSPICIOUS = "110011010010";

    // Events as day*100 + month.
    private static final int[] LUNAR_EVENT_DAYS = {101, 1501, 303, 1003, 1504, 505, 1507, 1508,
            909, 1010, 2312};
    private static final String[] LUNAR_EVENTS = {"Tết Nguyên Đán", "Tết Nguyên Tiêu",
            "Tết Hàn Thực", "Giỗ Tổ Hùng Vương", "Lễ Phật Đản", "Tết Đoan Ngọ", "Lễ Vu Lan",
            "Tết Trung Thu", "Tết Trùng Cửu", "Tết Thường Tân", "Ông Táo chầu trời"};
    private static final int[] SOLAR_EVENT_DAYS = {101, 302, 1402, 803, 3004, 105, 106, 209, 2010,
            2011, 2412};
    private static final String[] SOLAR_EVENTS = {"Tết Dương lịch", "Ngày thành lập Đảng",
            "Lễ Tình nhân", "Quốc tế Phụ nữ", "Ngày Giải phóng miền Nam", "Quốc tế Lao động",
            "Quốc tế Thiếu nhi", "Quốc khánh", "Ngày Phụ nữ Việt Nam", "Ngày Nhà giáo Việt Nam",
            "Lễ Giáng sinh"};

    /**
     * The solar date of a Julian day number, e.g. 2451545 gives {1, 1, 2000}; below 2299161 the
     * Julian calendar is used, as in LunarCalendar.julianDay.
     */
    public static int[] jdToDate(int jd) {
        int b, c;
        if (jd > 2299160) {
            int a = jd + 32044;
            b = (4 * a + 3) / 146097;
            c = a - b * 146097 / 4;
        } else {
            b = 0;
            c = jd + 32082;
        }
        int d = (4 * c + 3) / 1461;
        int e = c - 1461 * d / 4;
        int m = (5 * e + 2) / 153;
        return new int[]{e - (153 * m + 2) / 5 + 1, m + 3 - 12 * (m / 10), b * 100 + d - 4800 + m / 10};
    }

    /** Solar date to {lunar day, month, year, leap}. */
    public static int[] toLunarDate(int day, int month, int year) {
        int julianDay = LunarCalendar.julianDay(day, month, year);
        int k = (int) Math.floor((julianDay - EPOCH) / LUNATION);
        int monthStart = LunarCalendar.newMoonJulianDay(k + 1);
        if (monthStart > julianDay) {
            monthStart = LunarCalendar.newMoonJulianDay(k);
        }
        // a11 starts the 11th month before the date, b11 the next one
        int a11 = LunarCalendar.lunarMonthStart(year);
        int b11 = a11;
        int lunarYear = year;
        if (a11 >= monthStart) {
            a11 = LunarCalendar.lunarMonthStart(year - 1);
        } else {
            lunarYear = year + 1;
            b11 = LunarCalendar.lunarMonthStart(year + 1);
        }
        int diff = (monthStart - a11) / 29;
        int lunarMonth = diff + 11;
        int leap = 0;
        if (b11 - a11 > 365) {
            int leapIndex = LunarCalendar.leapMonthIndex(a11);
            if (diff >= leapIndex) {
                lunarMonth = diff + 10;
                if (diff == leapIndex) {
                    leap = 1;
                }
            }
        }
        if (lunarMonth > 12) {
            lunarMonth -= 12;
        }
        if (lunarMonth >= 11 && diff < 4) {
            lunarYear--;
        }
        return new int[]{julianDay - monthStart + 1, lunarMonth, lunarYear, leap};
    }

    /**
     * Lunation number (for LunarCalendar.newMoonJulianDay) of a lunar month. A leap flag for a
     * month that is not leap in that year gives the regular month.
     */
    private static int lunation(int lunarMonth, int lunarYear, int leap) {
        int from = lunarMonth < 11 ? lunarYear - 1 : lunarYear;
        int a11 = LunarCalendar.lunarMonthStart(from);
        int k = (int) Math.floor(0.5 + (a11 - EPOCH) / LUNATION);
        int off = (lunarMonth + 1) % 12;
        if (LunarCalendar.lunarMonthStart(from + 1) - a11 > 365) {
            int leapIndex = LunarCalendar.leapMonthIndex(a11);
            if (off >= leapIndex || leap != 0 && (leapIndex + 9) % 12 + 1 == lunarMonth) {
                off++;
            }
        }
        return k + off;
    }

    /** Lunar date to solar {day, month, year}. */
    public static int[] toSolar(int lunarDay, int lunarMonth, int lunarYear, int leap) {
        return jdToDate(LunarCalendar.newMoonJulianDay(lunation(lunarMonth, lunarYear, leap)) + lunarDay - 1);
    }

    /** 29 or 30. */
    public static int lunarDaysInMonth(int lunarMonth, int lunarYear, int leap) {
        int k = lunation(lunarMonth, lunarYear, leap);
        return LunarCalendar.newMoonJulianDay(k + 1) - LunarCalendar.newMoonJulianDay(k);
    }

    /** The months of a lunar year in order, as month * 100 + leap, e.g. 400 then 401 for a leap 4th. */
    public static int[] monthCodes(int lunarYear) {
        ArrayList<Integer> codes = new ArrayList<>();
        for (int m = 1; m <= 12; m++) {
            codes.add(m * 100);
            if (lunation(m, lunarYear, 1) != lunation(m, lunarYear, 0)) {
                codes.add(m * 100 + 1);
            }
        }
        int[] result = new int[codes.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = codes.get(i);
        }
        return result;
    }

    public static String[] monthLabels(int[] monthCodes) {
        String[] labels = new String[monthCodes.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = "Tháng " + monthCodes[i] / 100 + (monthCodes[i] % 10 == 1 ? " nhuận" : "");
        }
        return labels;
    }

    /** The solar date through its Julian day number, {day, month, year}. */
    public static int[] convertDate(int day, int month, int year) {
        return jdToDate(LunarCalendar.julianDay(day, month, year));
    }

    /** Hour index 0 (Tý, 23h - 1h) to 11 (Hợi) of a time of day. */
    private static int hourIndex(int hour) {
        return (hour + 1) / 2 % 12;
    }

    /** The branch name of the lunar hour, as listed in R.array.arrGioHoangDao. */
    public static String getHourName(int hour, int minute) {
        return LunarCalendarStrings.zodiacBranches[hourIndex(hour)];
    }

    private static String[] canChi(int stem, int branch) {
        return new String[]{LunarCalendarStrings.heavenlyStems[stem % 10],
                LunarCalendarStrings.zodiacBranches[branch % 12]};
    }

    public static String[] getDayName(int day, int month, int year) {
        int jd = LunarCalendar.julianDay(day, month, year);
        return canChi(jd + 9, jd + 1);
    }

    public static String[] getMonthName(int day, int month, int year) {
        int[] lunar = toLunarDate(day, month, year);
        return canChi(lunar[2] * 12 + lunar[1] + 3, lunar[1] + 1);
    }

    public static String[] getYearName(int day, int month, int year) {
        int lunarYear = toLunarDate(day, month, year)[2];
        return canChi(lunarYear + 6, lunarYear + 8);
    }

    private static int dayBranch(int day, int month, int year) {
        return (LunarCalendar.julianDay(day, month, year) + 1) % 12;
    }

    public static boolean isGoodHour(int day, int month, int year, int hourIndex) {
        return GOOD_HOURS[dayBranch(day, month, year) % 6].charAt(hourIndex) == '1';
    }

    private static String goodHoursLine(int day, int month, int year, int from) {
        StringBuilder line = new StringBuilder();
        int count = 0;
        for (int h = 0; h < 12; h++) {
            if (isGoodHour(day, month, year, h) && count++ / 3 == from) {
                line.append(line.length() > 0 ? ", " : "").append(LunarCalendarStrings.zodiacBranches[h])
                        .append(" (").append(LunarCalendarStrings.hourRanges[h]).append(")");
            }
        }
        return line.toString();
    }

    /** The first three good hours with their time ranges. */
    public static String goodHoursLine1(int day, int month, int year) {
        return goodHoursLine(day, month, year, 0);
    }

    /** The last three good hours. */
    public static String goodHoursLine2(int day, int month, int year) {
        return goodHoursLine(day, month, year, 1);
    }

    /** {"Ngày Hoàng đạo" or "Ngày Hắc đạo", the day's spirit}. */
    public static String[] auspiciousDayInfo(int day, int month, int year) {
        int lunarMonth = toLunarDate(day, month, year)[1];
        int spirit = (dayBranch(day, month, year) - SPIRIT_START[(lunarMonth - 1) % 6] + 12) % 12;
        return new String[]{AUSPICIOUS.charAt(spirit) == '1' ? "Ngày Hoàng đạo" : "Ngày Hắc đạo",
                "Sao " + SPIRITS[spirit]};
    }

    /** Number 0..23 of the solar term (15° of sun longitude from the spring equinox) at that time. */
    public static double mainSolarTermNumber(int day, int month, int year, int hour, int minute) {
        double jd = LunarCalendar.julianDay(day, month, year) + (hour * 60 + minute) / 1440.0;
        return Math.floor(LunarCalendar.sunLongitude(jd) / 15);
    }

    /** Sun longitude in degrees at which the solar term starts. */
    public static double solarTermDegree(double termNumber) {
        return termNumber * 15 % 360;
    }

    /** {lunar event, solar event}, "" where none. */
    public static String[] getDayEvents(int[] lunarDate, int day, int month) {
        String[] events = {"", ""};
        for (int i = 0; i < LUNAR_EVENT_DAYS.length; i++) {
            if (lunarDate[3] == 0 && LUNAR_EVENT_DAYS[i] == lunarDate[0] * 100 + lunarDate[1]) {
                events[0] = LUNAR_EVENTS[i];
            }
        }
        for (int i = 0; i < SOLAR_EVENT_DAYS.length; i++) {
            if (SOLAR_EVENT_DAYS[i] == day * 100 + month) {
                events[1] = SOLAR_EVENTS[i];
            }
        }
        return events;
    }
}

package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * The expected dates were worked out by hand through LunarCalendar's new moons and 11th-month
 * starts (time zone +7); they agree with the published Vietnamese calendar.
 */
public class LunarCalendar2Test {

    private static void roundTrip(int[] solar, int[] lunar) {
        assertArrayEquals(lunar, LunarCalendar2.toLunarDate(solar[0], solar[1], solar[2]));
        assertArrayEquals(solar, LunarCalendar2.toSolar(lunar[0], lunar[1], lunar[2], lunar[3]));
    }

    @Test
    public void convertsBothWaysAcrossLeapMonths() {
        // 2023 repeats its 2nd month: 30/2, then leap 1/2, then 1/3
        roundTrip(new int[]{21, 3, 2023}, new int[]{30, 2, 2023, 0});
        roundTrip(new int[]{22, 3, 2023}, new int[]{1, 2, 2023, 1});
        roundTrip(new int[]{20, 4, 2023}, new int[]{1, 3, 2023, 0});
        assertArrayEquals(new int[]{100, 200, 201, 300, 400, 500, 600, 700, 800, 900, 1000, 1100, 1200},
                LunarCalendar2.monthCodes(2023));
        assertEquals(29, LunarCalendar2.lunarDaysInMonth(2, 2023, 1));
        assertEquals(30, LunarCalendar2.lunarDaysInMonth(2, 2023, 0));
        // a leap 11th month, which sits across the solar new year
        roundTrip(new int[]{22, 12, 2033}, new int[]{1, 11, 2033, 1});
        roundTrip(new int[]{21, 1, 2034}, new int[]{2, 12, 2033, 0});
        assertEquals(1101, LunarCalendar2.monthCodes(2033)[11]);
        assertEquals("Tháng 11 nhuận", LunarCalendar2.monthLabels(new int[]{1101})[0]);
    }

    @Test
    public void convertsBothWaysAcrossYearEdges() {
        // the lunar year ends at Tết, not on 31 December
        roundTrip(new int[]{31, 12, 2023}, new int[]{19, 11, 2023, 0});
        roundTrip(new int[]{1, 1, 2024}, new int[]{20, 11, 2023, 0});
        roundTrip(new int[]{9, 2, 2024}, new int[]{30, 12, 2023, 0});
        roundTrip(new int[]{10, 2, 2024}, new int[]{1, 1, 2024, 0});
        // the Julian day routine, on both sides of the Gregorian switch
        assertArrayEquals(new int[]{1, 1, 2000}, LunarCalendar2.jdToDate(2451545));
        assertArrayEquals(new int[]{4, 10, 1582}, LunarCalendar2.jdToDate(2299160));
        assertArrayEquals(new int[]{15, 10, 1582}, LunarCalendar2.jdToDate(2299161));
    }

    @Test
    public void namesHoursAndTermsOfADay() {
        // Tết 2024: day, month and year Giáp Thìn / Bính Dần / Giáp Thìn
        assertArrayEquals(new String[]{"Giáp", "Thìn"}, LunarCalendar2.getDayName(10, 2, 2024));
        assertArrayEquals(new String[]{"Bính", "Dần"}, LunarCalendar2.getMonthName(10, 2, 2024));
        assertArrayEquals(new String[]{"Giáp", "Thìn"}, LunarCalendar2.getYearName(10, 2, 2024));
        // a Thìn day's good hours: Dần, Thìn, Tỵ, Thân, Dậu, Hợi
        assertTrue(LunarCalendar2.isGoodHour(10, 2, 2024, 2));
        assertFalse(LunarCalendar2.isGoodHour(10, 2, 2024, 0));
        assertEquals("Thân (15h - 17h), Dậu (17h - 19h), Hợi (21h - 23h)", LunarCalendar2.goodHoursLine2(10, 2, 2024));
        // month 1 starts Thanh Long on Tý days, so a Thìn day has Kim Quỹ
        assertArrayEquals(new String[]{"Ngày Hoàng đạo", "Sao Kim Quỹ"}, LunarCalendar2.auspiciousDayInfo(10, 2, 2024));
        // the lunar hour Tý runs from 23h to 1h
        assertEquals("Tý", LunarCalendar2.getHourName(23, 0));
        assertEquals("Tý", LunarCalendar2.getHourName(0, 59));
        assertEquals("Sửu", LunarCalendar2.getHourName(1, 0));
        assertEquals("Hợi", LunarCalendar2.getHourName(22, 59));
        // winter solstice (270°) at 16:20 on 21 Dec 2024, +7
        assertEquals(255.0, LunarCalendar2.solarTermDegree(LunarCalendar2.mainSolarTermNumber(21, 12, 2024, 15, 0)), 0);
        assertEquals(270.0, LunarCalendar2.solarTermDegree(LunarCalendar2.mainSolarTermNumber(21, 12, 2024, 17, 0)), 0);
    }

    @Test
    public void findsEventsAndHolidays() {
        assertArrayEquals(new String[]{"Tết Nguyên Đán", ""}, LunarCalendar2.getDayEvents(new int[]{1, 1, 2024, 0}, 10, 2));
        assertArrayEquals(new String[]{"", "Quốc khánh"}, LunarCalendar2.getDayEvents(new int[]{18, 7, 2024, 0}, 2, 9));
        // a leap month repeats no event
        assertArrayEquals(new String[]{"", ""}, LunarCalendar2.getDayEvents(new int[]{15, 4, 2020, 1}, 6, 6));
        assertTrue(HolidayChecker.isHoliday(new GregorianCalendar(2024, Calendar.FEBRUARY, 11)));
        assertTrue(HolidayChecker.isHoliday(new GregorianCalendar(2024, Calendar.SEPTEMBER, 2)));
        assertFalse(HolidayChecker.isHoliday(new GregorianCalendar(2024, Calendar.FEBRUARY, 13)));
        assertEquals(29, HolidayChecker.solarDaysInMonth(Calendar.FEBRUARY, 2024));
    }
}

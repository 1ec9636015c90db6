/*
 * Computes lunar calendar values from day numbers: calendar dates to day numbers, local new moon
 * days counted from EPOCH, and the sun's ecliptic longitude. lunarMonthStart and leapMonthIndex
 * combine these by comparing the sun's 30-degree sectors at successive new moons.
 */
package unnamed;

public final class LunarCalendar {

    /**
     * The value a counts January and February as months of the previous year, so m runs 0..11 from
     * March. For 1 January 2000: a=1, y=6799, m=10, and JD=2451545.
     */
    public static int julianDay(int dd, int mm, int yy) {
        int a = (14 - mm) / 12;
        int y = yy + 4800 - a;
        int m = mm + 12 * a - 3;
        int JD = dd + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
        // Results below the threshold are recomputed with the Julian-calendar formula, which drops
        // the y/100 and y/400 corrections.
        if (JD < 2299161) {
            JD = dd + (153 * m + 2) / 5 + 365 * y + y / 4 - 32083;
        }
        return JD;
    }

    static double sunLongitude(double jdn) {
        // Subtracting 0.5 and SHIFT turns the local day number into the UT instant of local
        // midnight.
        final double T = (jdn - .5 - SHIFT - 2451545.) / 36525.;  // Julian centuries since J2000.0
        final double T2 = T * T;
        final double dr = Math.PI / 180.;  // degree to radian
        double M = 357.52910 + 35999.05030 * T - 0.0001559 * T2 - 0.00000048 * T * T2;  // mean anomaly, degree
        double L0 = 280.46645 + 36000.76983 * T + 0.0003032 * T2;  // mean longitude, degree 太阳的平黄经
        double DL = (1.914600 - 0.004817 * T - 0.000014 * T2) * Math.sin(dr * M);
        DL = DL + (0.019993 - 0.000101 * T) * Math.sin(dr * 2 * M) + 0.000290 * Math.sin(dr * 3 * M);  // 太阳的中心差
        double L = L0 + DL; // 太阳的黄经
        // Reduces the longitude to [0, 360): 370.5 becomes 10.5 and -5 becomes 355.
        L = L - 360 * (int) Math.floor(L / 360);
        return L;
    }

    //The Julian day number of the new moon
    public static int newMoonJulianDay(int k) {
        final double T = k / 1236.85;
        final double T2 = T * T;
        final double T3 = T * T2;
        final double dr = Math.PI / 180.;
        double jdn = 2415020.75933 + 29.53058868 * k + 0.0001178 * T2 - 0.000000155 * T3;
        jdn = jdn + 0.00033 * Math.sin((166.56 + 132.87 * T - 0.009173 * T2) * dr); // correction to the mean new moon
        double sunAnomaly = 359.2242 + 29.10535608 * k - 0.0000333 * T2 - 0.00000347 * T3;
        double moonAnomaly = 306.0253 + 385.81691806 * k + 0.0107306 * T2 + 0.00001236 * T3;
        double moonArgLatudinal = 21.2964 + 390.67050646 * k - 0.0016528 * T2 - 0.00000239 * T3;
        double lunarOrbitEccentricity = (0.1734 - 0.000393 * T);
        jdn += lunarOrbitEccentricity * Math.sin(dr * sunAnomaly) + 0.0021 * Math.sin(dr * 2 * sunAnomaly) -
                 0.4068 * Math.sin(dr * moonAnomaly) + 0.0161 * Math.sin(dr * 2 * moonAnomaly) -
                 0.0004 * Math.sin(dr * 3 * moonAnomaly) +
                 0.0104 * Math.sin(dr * 2 * moonArgLatudinal) -
                 0.0051 * Math.sin(dr * (sunAnomaly + moonAnomaly)) -
                 0.0074 * Math.sin(dr * (sunAnomaly - moonAnomaly)) +
                 0.0004 * Math.sin(dr * (2 * moonArgLatudinal + sunAnomaly)) -
                 0.0004 * Math.sin(dr * (2 * moonArgLatudinal - sunAnomaly)) -
                 0.0006 * Math.sin(dr * (2 * moonArgLatudinal + moonAnomaly)) +
                 0.0010 * Math.sin(dr * (2 * moonArgLatudinal - moonAnomaly)) +
                 0.0005 * Math.sin(dr * (2 * moonAnomaly + sunAnomaly));

        if (T < -11) {
            jdn -= 0.001 + 0.000839 * T + 0.0002261 * T2 - 0.00000845 * T3 - 0.000000081 * T * T3;
        } else {
            jdn -= -0.000278 + 0.000265 * T + 0.000262 * T2;
        }
        // Adding 0.5 and SHIFT before flooring turns the UT instant into a local day number, so a
        // new moon late in the UT day can land on the next local date.
        return (int) Math.floor(jdn + 0.5 + SHIFT);
    }

    //New moon that starts the lunar month containing the winter solstice
    public static int lunarMonthStart(int year) {
        int i = (int) Math.floor((julianDay(31, 12, year) - EPOCH) / 29.530588853);
        int result = newMoonJulianDay(i);
        int sunLong = (int) Math.floor(sunLongitude(result) / 30d);
        // Sector 9 or above means the sun is at 270 degrees or more at this new moon, so the month
        // holding the solstice began one lunation earlier.
        if (sunLong >= 9) {
            result = newMoonJulianDay(i - 1);
        }
        return result;
    }

    public static int leapMonthIndex(int j) {
        // k rounds to the lunation nearest j; the loop compares the sun sectors at consecutive new
        // moons from k+1 onward.
        int k = (int) Math.floor((j - EPOCH) / 29.530588853 + .5);
        int i = 1;
        int startMonthJd = newMoonJulianDay(k + 1);
        int sunStartCurrentJdn = (int) Math.floor(sunLongitude(startMonthJd) / 30d);
        int sunStartNextJdn = sunStartCurrentJdn;
        do {
            sunStartCurrentJdn = sunStartNextJdn;
            i++;
            startMonthJd = newMoonJulianDay(k + i);
            sunStartNextJdn = (int) Math.floor(sunLongitude(startMonthJd) / 30d);
        } while (sunStartNextJdn != sunStartCurrentJdn && i < 14);
        // Returns the offset from k of the earlier month of the first pair that shares a sector;
        // with no such pair, the cap at i=14 gives 13.
        return i - 1;
    }

    // Time zone in hours
    private static final double TZ = 7.0;
    // The number of days from JD to the first new moon after the start of 1900年:
    private static final double EPOCH = 2415021.076998695;
    // Time zone offset in days
    private static final double SHIFT = TZ / 24;
}

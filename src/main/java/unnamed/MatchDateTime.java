/*
 * Holds a match's calendar day and clock time as plain numbers and renders them as the text forms
 * used for storage and display. toString gives the StartDate key and formatTime the StartTime
 * value. isToday compares the day with the device clock.
 */
package unnamed;

import java.util.Calendar;

public final class MatchDateTime {

    public int day;
    public int month;
    public int year;

    public int hour;
    public int minute;
    public int second;

    public MatchDateTime() {

    }

    public MatchDateTime(int day, int month, int year) {
        this.day = day;
        this.month = month;
        this.year = year;
    }

    public MatchDateTime(int day, int month, int year, int hour, int minute) {
        this.day = day;
        this.month = month;
        this.year = year;
        this.hour = hour;
        this.minute = minute;
        this.second = 0;
    }

    public final String formatDate() {
        return padTwoDigits(this.day) + "/" + padTwoDigits(this.month);
    }

    public final String formatTime() {
        return padTwoDigits(this.hour) + ":" + padTwoDigits(this.minute);
    }

    public final boolean isToday() {
        boolean equal = false;
        Calendar now = Calendar.getInstance();
        if (this.day == now.get(Calendar.DAY_OF_MONTH) &&
                this.month == now.get(Calendar.MONTH) + 1 &&
                this.year == now.get(Calendar.YEAR)) {
            equal = true;
        }
        return equal;
    }

    @Override
    public final String toString() {
        // Pads day and month to two digits and adds the full year, e.g. 5, 3, 2017 gives
        // "05/03/2017". MatchDao parses this form back by splitting on "/".
        return padTwoDigits(this.day) + "/" + padTwoDigits(this.month) + "/" + this.year;
    }

    public final String formatIsoDate() {
        // No padding here: 5, 3, 2017 gives "5-3-2017".
        return this.day + "-" + this.month + "-" + this.year;
    }

    private static String padTwoDigits(int number) {
        // Only 0 to 9 get a leading zero; negative values and values from 10 up print as they are.
        if (number >= 0 && number < 10) {
            return "0" + number;
        }
        return String.valueOf(number);
    }
}

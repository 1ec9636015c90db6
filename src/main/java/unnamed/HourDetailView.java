/*
 * View contract that shows one DayInfo plus lunar date, time and date strings.
 */
package unnamed;

public interface HourDetailView extends ContentView<DayInfo> {
    void setLunarDate(String lunarDate);

    void setTime(String time);

    void setDate(String date);
}

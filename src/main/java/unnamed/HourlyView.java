/*
 * View contract that receives the collected per-area DayInfo list.
 */
package unnamed;

import java.util.ArrayList;

public interface HourlyView extends ContentView<DayInfo> {
    void showDays(ArrayList<DayInfo> hoursInfos);
}

package unnamed;

import java.util.ArrayList;

public interface HourlyView extends ContentView<HoursInfo> {
    /**
     * Gets every area's hour entry at once, location city first.
     */
    void showDays(ArrayList<HoursInfo> hoursInfos);
}

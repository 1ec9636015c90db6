/*
 * View contract that shows day forecasts, lunar summaries, a city and loading state.
 */
package unnamed;

import java.util.List;

public interface WeatherView extends ContentView<EventItem> {
    void showDays(List<DayInfo> hours);

    void showLunarDays(List<EventItem> summaries);

    void showCity(City info);

    void showLoading();
}

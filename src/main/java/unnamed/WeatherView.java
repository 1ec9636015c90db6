package unnamed;

import java.util.List;

public interface WeatherView extends ContentView<DailySummary> {
    /**
     * Takes hour entries, lunar days and a city besides summaries.
     */
    void showDays(List<HoursInfo> hours);

    void showLunarDays(List<DailySummary> summaries);

    void showCity(AreaInfo info);

    void showLoading();
}

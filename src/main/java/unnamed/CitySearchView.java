package unnamed;

public interface CitySearchView extends ContentView<AreaInfo> {
    /**
     * Results are added one city at a time; clearCities empties them.
     */
    void addCity(AreaInfo areaInfo);

    void clearCities();

    void refresh();
}

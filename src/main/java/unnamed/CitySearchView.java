/*
 * View contract for a city search screen that adds, clears and refreshes results.
 */
package unnamed;

public interface CitySearchView extends ContentView<City> {
    void addCity(City areaInfo);

    void clearCities();

    void refresh();
}

/*
 * View contract for a screen that shows a list of City entries.
 */
package unnamed;

import java.util.List;

public interface AreaListView extends ContentView<City> {
    void showCities(List<City> areas);
}

/*
 * A City presenter that also receives a picked area and search keywords.
 */
package unnamed;

public interface AreaPickerView extends Presenter<City>
{
    void onAreaPicked(City area);

    void onSearch(String keyword);
}

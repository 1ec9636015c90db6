/*
 * A callback taking a City; AreaListAdapter passes one to each row layout.
 */
package unnamed;

public interface AreaSelectionListener
{
    void onAreaSelected(City area);
}

/*
 * Joins a DayInfo presenter with the reload contract.
 */
package unnamed;

public interface LifecyclePresenter extends Presenter<DayInfo>, Reloadable
{
}

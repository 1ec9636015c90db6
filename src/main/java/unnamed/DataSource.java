package unnamed;

/**
 * Supplies a primary and a secondary task.
 */
public interface DataSource {
    rx.Scheduler getPrimaryTask();

    rx.Scheduler getSecondaryTask();
}

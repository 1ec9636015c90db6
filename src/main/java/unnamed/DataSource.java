package unnamed;

/**
 * Supplies a primary and a secondary task.
 */
public interface DataSource {
    ase getPrimaryTask();

    ase getSecondaryTask();
}

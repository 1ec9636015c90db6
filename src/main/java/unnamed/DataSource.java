/*
 * Supplies a primary and a secondary RxJava scheduler for work.
 */
package unnamed;

import rx.Scheduler;

public interface DataSource {
    Scheduler getPrimaryTask();

    Scheduler getSecondaryTask();
}

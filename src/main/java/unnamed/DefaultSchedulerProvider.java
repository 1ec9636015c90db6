package unnamed;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The app's schedulers: work runs on ApiClient's I/O scheduler, results come back on the main thread.
 */
public final class DefaultSchedulerProvider implements DataSource {
    @Override
    public Scheduler getPrimaryTask() {
        return AndroidSchedulers.mainThread();
    }

    @Override
    public Scheduler getSecondaryTask() {
        return ApiClient.getIoScheduler();
    }
}

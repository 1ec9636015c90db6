package unnamed;

import android.os.Handler;
import android.os.Looper;

/** Runs tasks on the main thread: at once when already there, else posted to it. */
public final class MainThreadRunner {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThreadRunner() {
    }

    /** id names the task for its caller only. */
    public static void post(String id, Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            HANDLER.post(task);
        }
    }
}

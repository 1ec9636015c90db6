/*
 * Runs tasks on a single HandlerThread started once when the class loads; every BackgroundHandler
 * instance posts to that same thread's Looper, and getInstance hands out one lazily created
 * instance.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

public final class BackgroundHandler {

    private static final HandlerThread thread;

    static {
        thread = new HandlerThread("handler-helper");
        thread.start();
    }

    private final Handler handler;
    private static BackgroundHandler instance;

    public static BackgroundHandler getInstance() {
        if (instance == null) {
            instance = new BackgroundHandler();
        }
        return instance;
    }

    public BackgroundHandler() {
        this.handler = new Handler(thread.getLooper());
    }

    public final void post(Runnable task) {
        // A task posted from the handler thread itself runs at once, so it executes before
        // anything already queued rather than after it.
        if (thread.getThreadId() == android.os.Process.myTid()) {
            task.run();
        } else {
            handler.post(task);
        }
    }
}

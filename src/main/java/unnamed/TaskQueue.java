package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import java.util.LinkedList;

/**
 * Runs queued tasks on the main thread one message at a time, in the order queued, so binds from
 * the loader thread never block the UI for long. Each entry is (task, type).
 */
public class TaskQueue {
    public final LinkedList<Pair<Runnable, Integer>> tasks = new LinkedList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Pair<Runnable, Integer> task;
            synchronized (tasks) {
                if (tasks.isEmpty()) {
                    return;
                }
                task = tasks.removeFirst();
            }
            task.first.run();
            synchronized (tasks) {
                scheduleNextLocked();
            }
        }
    };

    public void enqueue(Runnable task, int type) {
        synchronized (tasks) {
            tasks.add(new Pair<>(task, type));
            if (tasks.size() == 1) {
                scheduleNextLocked();
            }
        }
    }

    public void post(Runnable task) {
        enqueue(task, 0);
    }

    private void scheduleNextLocked() {
        if (!tasks.isEmpty()) {
            handler.sendEmptyMessage(1);
        }
    }
}

package unnamed;

import android.os.Handler;

/**
 * Timer on the Handler of the creating thread's Looper. Rescheduling moves the deadline without
 * posting twice.
 */
public final class DelayedTask implements Runnable {

    public Callback listener;
    private Handler handler;
    private boolean scheduled;
    private long deadline;
    public boolean active =false;

    public DelayedTask() {
        handler = new Handler();
    }

    public final void schedule(long delay) {
        long n = System.currentTimeMillis();
        active = true;
        deadline = n + delay;
        // Only one post is pending at a time. Scheduling 5 s at t=0 and then 10 s at t=1 s fires
        // run at 5 s, which reposts for 6 s.
        if (!scheduled) {
            handler.postDelayed(this, deadline - n);
            scheduled = true;
        }
    }

    public final void cancel() {
        // The pending post is left in place, and run stops when it sees deadline 0.
        deadline = 0;
        active = false;
    }

    @Override
    public final void run() {
        scheduled = false;
        if (deadline != 0) {
            long n = System.currentTimeMillis();
            if (deadline <= n) {
                active = false;
                if (listener != null) {
                    listener.onAlarm();
                }
            } else {
                handler.postDelayed(this, Math.max(0, deadline - n));
                scheduled = true;
            }
        }
    }
}

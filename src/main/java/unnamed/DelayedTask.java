/*
 * Runnable that posts itself on a Handler tied to the constructing thread's looper. schedule sets
 * a deadline, run calls listener.onAlarm once that deadline has passed, and cancel zeroes the
 * deadline so a pending run does nothing.
 */
package unnamed;

import android.os.Handler;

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
        // Only one post is pending at a time. A pending post is replaced by one for the new
        // deadline.
        if (!scheduled) {
            handler.postDelayed(this, deadline - n);
            scheduled = true;
        } else {
            handler.removeCallbacks(this);
            handler.postDelayed(this, deadline - n);
        }
    }

    public final void cancel() {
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
                // If the post ran early, it reposts for the time left: a run 10 ms before the
                // deadline reposts with a 10 ms delay.
                handler.postDelayed(this, Math.max(0, deadline - n));
                scheduled = true;
            }
        }
    }
}

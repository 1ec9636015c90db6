package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Used to synchronize onAnimationUpdate() calls with onDraw() calls of a View.
 */
public final class FrameSyncListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Static, so one draw count is shared by every instance and every tracked view tree.
     */
    private static long drawCount;
    private static boolean drawTrackingEnabled;
    private static ViewTreeObserver.OnDrawListener drawListener;
    private static WeakReference<View> drawView;

    private View view;
    private long startDrawCount;
    private long startTime = -1;
    private boolean updating;
    private boolean adjusted;

    public FrameSyncListener(ValueAnimator animator, View view) {
        this.view = view;
        animator.addUpdateListener(this);
    }

    /**
     * The update listener is added later in onAnimationStart. That method casts to ValueAnimator.
     */
    public FrameSyncListener(ViewPropertyAnimator animator, View view) {
        this.view = view;
        animator.setListener(this);
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        ValueAnimator animator1 = (ValueAnimator) animator;
        animator1.addUpdateListener(this);
        onAnimationUpdate(animator1);
    }

    public static void startDrawTracking(View view) {
        // Count the draws of the view tree; only one listener is registered at a time.
        if (drawListener != null) {
            View oldView = drawView != null ? drawView.get() : null;
            (oldView != null ? oldView : view).getViewTreeObserver().removeOnDrawListener(drawListener);
        }

        drawListener = new ViewTreeObserver.OnDrawListener() {
            private long createdTime;
            {
                this.createdTime = System.currentTimeMillis();
            }

            @Override
            public final void onDraw() {
                drawCount++;
            }
        };

        view.getViewTreeObserver().addOnDrawListener(drawListener);
        drawView = new WeakReference<>(view);
        drawTrackingEnabled = true;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator animator) {
        // Hold the animation near its start until the view tree has drawn frames,
        // giving up after one second.
        long currentTime = System.currentTimeMillis();

        // The first update fixes the baseline draw count and time for this instance.
        if (startTime == -1) {
            startDrawCount = drawCount;
            startTime = currentTime;
        }

        // The updating flag blocks re-entry, as setCurrentPlayTime below can call back into this
        // method.
        if (!updating && drawTrackingEnabled && animator.getCurrentPlayTime() < animator.getDuration()) {

            updating = true;
            long drawDelta = drawCount - startDrawCount;

            // After 1000 ms the animation is released even if nothing was drawn.
            boolean timeout = currentTime >= startTime + 1000;

            if (drawDelta == 0 && !timeout) {
                // No frame drawn yet: redraw and keep the animation at its start.
                view.getRootView().invalidate();
                animator.setCurrentPlayTime(0);

            } else if (drawDelta == 1 && !timeout && !adjusted && currentTime > startTime + 16) {
                // One frame drawn: move the animation on by a single frame, once.
                animator.setCurrentPlayTime(16);
                adjusted = true;
            } else if (drawDelta > 1) {
                // Frames are being drawn: stop adjusting this animator.
                view.post(new Runnable() {
                    @Override
                    public final void run() {
                        animator.removeUpdateListener(FrameSyncListener.this);
                    }
                });
            }

            updating = false;
        }
    }
}

/*
 * Draws a progress ring with an optional orbiting dot. The builder collects sizes in dp, the
 * constructor turns them into pixels with the display density, and draw fits the ring to the
 * bounds on each frame. prepare builds a one-second animator whose updates set the dot's angle and
 * redraw; when it ends, it resets state and running and calls the callback. The dot is drawn only
 * while running is true.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The booster's ring: colors[1] is the track, colors[0] the share of memory in use (progress, 0..1).
 * A scan turns a dot (colors[2]) around the ring once; callback hears when the turn starts and ends.
 */
public class SpinnerDrawable extends Drawable {
    public SpinnerCallback callback;
    public boolean running;
    /** 0 idle, 1 turning. */
    public int state;
    public ValueAnimator animator;
    public float progress;
    public boolean indeterminate = true;
    private final int[] colors;
    private final float strokeWidth, radius, gap, dotSize;
    private float angle;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    /**
     * Each size is multiplied by density once here, so draw works in pixels. colors is the
     * builder's array field.
     */
    SpinnerDrawable(SpinnerBuilder b) {
        float d = b.density;
        colors = b.colors;
        strokeWidth = b.strokeWidth * d;
        radius = b.radius * d;
        gap = b.gap * d;
        dotSize = b.dotSize * d;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    /** Builds the turn: one second around the ring, then back to idle. */
    public void prepare() {
        // Values run from 0 to 360 and are the dot's angle in degrees. Each call replaces animator
        // and adds fresh listeners to the new one.
        animator = AnimUtils.ofFloat(0f, 360f);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                angle = (Float) a.getAnimatedValue();
                invalidateSelf();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator a) {
                if (callback != null) {
                    callback.onSpinnerStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator a) {
                // The turn is marked ended before the callback runs, so the callback sees the
                // drawable idle.
                state = 0;
                running = false;
                if (callback != null) {
                    callback.onSpinnerFinished();
                }
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        float cx = getBounds().exactCenterX(), cy = getBounds().exactCenterY();
        // The ring shrinks to fit its bounds. Radius 7dp at density 2 is 14px, but in 20x20 bounds
        // with a 6px stroke r is min(14, 10 - 6) = 4.
        float r = Math.min(radius, Math.min(getBounds().width(), getBounds().height()) / 2f - strokeWidth);
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(colors[1]);
        canvas.drawOval(oval, paint);
        paint.setColor(colors[0]);
        // Sweeps clockwise from 12 o'clock. Progress 0.25 covers 90 degrees, up to 3 o'clock.
        canvas.drawArc(oval, -90, 360 * progress, false, paint);
        if (running) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors[2]);
            // Subtracting 90 puts angle 0 at the top, and because y grows downward, rising angles
            // move the dot clockwise. With the default sizes the dot's radius is max(8, 11) / 4 =
            // 2.75dp.
            double a = Math.toRadians(angle - 90);
            canvas.drawCircle(cx + (float) (r * Math.cos(a)), cy + (float) (r * Math.sin(a)), Math.max(gap, dotSize) / 4f, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public interface SpinnerCallback {
        default void onSpinnerFinished() {
        }

        default void onSpinnerStart() {
        }
    }

    /** Sizes in dp. */
    public static final class SpinnerBuilder {
        /**
         * The constructor does not set this. draw always reads entries 0 and 1, and reads entry 2
         * while running.
         */
        public int[] colors;
        final float density;
        float strokeWidth = 3, radius = 7, gap = 8, dotSize = 11;

        public SpinnerBuilder(Context context) {
            density = context.getResources().getDisplayMetrics().density;
        }

        public SpinnerBuilder strokeWidth(float v) {
            strokeWidth = v;
            return this;
        }

        public SpinnerBuilder radius(float v) {
            radius = v;
            return this;
        }

        public SpinnerBuilder gap(float v) {
            gap = v;
            return this;
        }

        public SpinnerBuilder dotSize(float v) {
            dotSize = v;
            return this;
        }

        public SpinnerDrawable build() {
            return new SpinnerDrawable(this);
        }
    }
}

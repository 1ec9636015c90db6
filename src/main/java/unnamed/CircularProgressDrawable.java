/*
 * Draws an indeterminate spinner: a stroked arc that turns continuously while it alternately grows
 * and shrinks, stepping through a colour list. rotationAnimator loops rotation from 0 to 360
 * forever. sweepAnimator widens the arc and, when it ends without a cancel, starts
 * sweepReverseAnimator, whose end advances the colour and starts sweepAnimator again, so the two
 * chain until stop cancels them. totalRotation and the expanding flag decide which edge of the arc
 * draw keeps fixed. fadeAnimator shrinks the arc to nothing and then calls stop, and the Builder
 * supplies defaults from resources.
 */
package unnamed;

import com.talrolor.launcher.R;
import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

@TargetApi(12)
public final class CircularProgressDrawable extends Drawable implements Animatable {

    public static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();

    private static final ArgbEvaluator ARGB_EVALUATOR = new ArgbEvaluator();
    private static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
    private static final Interpolator DEFAULT_ROTATION_INTERPOLATOR
            = new LinearInterpolator();

    /**
     * Set only by start and stop. draw paints nothing while it is false, and a repeated start or
     * stop returns early.
     */
    private boolean running;
    /**
     * Inset by half the stroke width in onBoundsChange, so the stroke stays inside the drawable's
     * bounds.
     */
    private final RectF arcBounds = new RectF();
    private Paint paint;
    private Interpolator sweepInterpolator;
    private Interpolator rotationInterpolator;

    /**
     * Stroke cap choices for the constructor: ROUND gives a round cap, and any other value gives a
     * butt cap.
     */
    public static final class CapType {
        public static final int BUTT = 1;
        public static final int ROUND = 2;

        private CapType() { }
        private static final int[] VALUES = {BUTT, ROUND};
    }

    private int[] colors;

    private float strokeWidth;

    private float sweepSpeed;

    private float rotationSpeed;

    private int minSweepAngle;

    private int maxSweepAngle;

    /**
     * Offset subtracted from rotation in draw. It rises by 360 - maxSweepAngle after each grow and
     * by minSweepAngle after each shrink, and only the modulo in draw keeps the resulting angles
     * bounded.
     */
    private float totalRotation = 0;

    /**
     * Index into colors of the colour being drawn, wrapping back to 0 after the last entry.
     */
    private int currentIndex;

    private int currentColor;

    private ValueAnimator rotationAnimator;

    private ValueAnimator sweepAnimator;

    private ValueAnimator sweepReverseAnimator;

    private ValueAnimator fadeAnimator;

    private float sweepAngle;

    /**
     * Spin angle from 0 to 360, written by rotationAnimator on every frame.
     */
    float rotation = 0;

    /**
     * True only for the first grow after start, which then widens from 0 instead of from
     * minSweepAngle.
     */
    private boolean growing;

    /**
     * True while the arc grows, and draw then keeps the arc's start edge tied to rotation. While
     * it is false, draw keeps the end edge tied instead.
     */
    private boolean expanding;

    /**
     * Fraction of the sweep that is actually drawn; it stays 1 except while fadeAnimator runs.
     */
    private float trimScale = 1.f;

    /**
     * Called only from Builder.build. colors needs at least one entry, since colors[0] is read at
     * once. Both speeds scale animation durations inversely.
     */
    private CircularProgressDrawable(final int[] colors,
                                     final float strokeWidth,
                                     final float sweepSpeed,
                                     final float rotationSpeed,
                                     final int minSweepAngle,
                                     final int maxSweepAngle,
                                     final int strokeCap,
                                     final Interpolator rotationInterpolator,
                                     final Interpolator sweepInterpolator) {
        super();
        this.sweepInterpolator = sweepInterpolator;
        this.rotationInterpolator = rotationInterpolator;

        // Value User set
        this.strokeWidth = strokeWidth;
        this.minSweepAngle = minSweepAngle;
        this.maxSweepAngle = maxSweepAngle;
        this.currentIndex = 0;
        this.colors = colors;
        this.currentColor = this.colors[0];

        this.sweepSpeed = sweepSpeed;
        this.rotationSpeed = rotationSpeed;

        // initialize the paint
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(strokeCap == CapType.ROUND ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        paint.setColor(this.colors[0]);

        rotationAnimator = ValueAnimator.ofFloat(0, 360);
        rotationAnimator.setInterpolator(this.rotationInterpolator);
        // One full turn takes 2000 ms at speed 1; a rotationSpeed of 2 gives 1000 ms.
        rotationAnimator.setDuration((long) (2000 / this.rotationSpeed));
        rotationAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                final float fraction = animation.getAnimatedFraction();
                // Uses the interpolated fraction, so rotationInterpolator sets the angular pace
                // within each turn.
                rotation = 360 * fraction;
                invalidateSelf();
            }
        });

        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);

        sweepAnimator = ValueAnimator.ofFloat(this.minSweepAngle, this.maxSweepAngle);
        sweepAnimator.setInterpolator(this.sweepInterpolator);
        // Each grow or shrink lasts 600 ms at speed 1; a sweepSpeed of 1.5 gives 400 ms.
        sweepAnimator.setDuration((long) (600 / this.sweepSpeed));
        sweepAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                final float fraction = animation.getAnimatedFraction();

                final float sweep;
                // With min 20 and max 300, the first grow after start runs from 0 to 300, and
                // every later grow runs from 20 to 300.
                if (growing) {
                    sweep = fraction * maxSweepAngle;
                } else {
                    sweep = minSweepAngle + fraction * (maxSweepAngle - minSweepAngle);
                }

                setSweepAngle(sweep);
            }
        });

        sweepAnimator.addListener(new Animator.AnimatorListener() {

            // onAnimationEnd also fires after a cancel, so this flag keeps stop from chaining into
            // the shrink.
            boolean cancelled = false;

            @Override
            public void onAnimationStart(final Animator animation) {
                cancelled = false;
                expanding = true;
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                if (!cancelled) {
                    growing = false;
                    expanding = false;
                    // Keeps the arc from jumping when draw switches to anchoring the end edge.
                    // With sweep equal to max, draw adds 360 - sweep, and this equal rise in
                    // totalRotation cancels it, so the start angle is unchanged.
                    totalRotation += (360 - maxSweepAngle);
                    sweepReverseAnimator.start();
                }
            }

            @Override
            public void onAnimationCancel(final Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(final Animator animation) {
            }
        });

        sweepReverseAnimator = ValueAnimator.ofFloat(this.maxSweepAngle, this.minSweepAngle);
        sweepReverseAnimator.setInterpolator(this.sweepInterpolator);
        sweepReverseAnimator.setDuration((long) (600 / this.sweepSpeed));
        sweepReverseAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                final float fraction = animation.getAnimatedFraction();
                // Shrinks linearly in fraction, from maxSweepAngle back down to minSweepAngle.
                final float sweep = maxSweepAngle - (fraction * (maxSweepAngle - minSweepAngle));
                setSweepAngle(sweep);

                final long duration = animation.getDuration();
                // This is the uninterpolated play-time fraction. In its last 30 % the paint blends
                // toward the next colour; for example, time 0.85 gives a blend of 0.5. A list with
                // a single colour never blends.
                final float time = (float) animation.getCurrentPlayTime() / duration;

                if (colors.length > 1 && time > 0.7f) {
                    final int startColor = currentColor;
                    final int endColor = colors[(currentIndex + 1) % colors.length];
                    final int nextColor = (int) ARGB_EVALUATOR.evaluate(
                            (time - 0.7f) / 0.3f, startColor, endColor);
                    paint.setColor(nextColor);
                }
            }
        });

        sweepReverseAnimator.addListener(new Animator.AnimatorListener() {

            boolean cancelled;

            @Override
            public void onAnimationStart(final Animator animation) {
                cancelled = false;
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                if (!cancelled) {
                    expanding = true;
                    // Adding minSweepAngle offsets draw's switch back to anchoring the start edge.
                    // The start angle then differs by exactly 360, which is the same angle after
                    // the modulo.
                    totalRotation += minSweepAngle;
                    currentIndex = (currentIndex + 1) % colors.length;

                    // switch colors
                    currentColor = colors[currentIndex];
                    // Sets the exact next colour, ending any partial blend left from the last
                    // shrink frame.
                    paint.setColor(currentColor);

                    // growing is false by now, so this grow starts from minSweepAngle.
                    sweepAnimator.start();
                }
            }

            @Override
            public void onAnimationCancel(final Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(final Animator animation) { }
        });

        fadeAnimator = ValueAnimator.ofFloat(1.f, 0.f);
        fadeAnimator.setInterpolator(LINEAR_INTERPOLATOR);
        fadeAnimator.setDuration(200);
        fadeAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                // Falls from 1 to 0 over 200 ms, shrinking the drawn arc.
                trimScale = 1 - animation.getAnimatedFraction();
                invalidateSelf();
            }
        });
        fadeAnimator.addListener(new Animator.AnimatorListener() {

            private boolean cancelled;

            @Override
            public void onAnimationStart(final Animator animation) {
                cancelled = false;
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                // Restores the full length even after a cancel; only an end without a cancel calls
                // stop.
                trimScale = 1.f;
                invalidateSelf();
                if (!cancelled) {
                    stop();
                }
            }

            @Override
            public void onAnimationCancel(final Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(final Animator animation) { }
        });
    }

    @Override
    public void draw(final Canvas canvas) {
        if (!isRunning()) {
            return;
        }

        // While the arc is expanding, the start edge follows rotation. Otherwise draw adds 360 -
        // sweep so that the end edge follows it.
        float startAngle = rotation - totalRotation;
        float sweepAngle = this.sweepAngle;
        if (expanding) {
        } else {
            startAngle = startAngle + (360 - sweepAngle);
        }

        // Java's % keeps the sign of the dividend, so the angle may be negative, anywhere between
        // -360 and 360.
        startAngle = (startAngle % 360);

        if (trimScale < 1) {
            // Trims from the start side so the end edge stays put. A sweep of 200 at trimScale
            // 0.25 draws 50 degrees, starting 150 degrees later.
            final float newSweep = sweepAngle * trimScale;
            startAngle = (startAngle + (sweepAngle - newSweep)) % 360;
            sweepAngle = newSweep;
        }

        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
    }

    @Override
    public void setAlpha(final int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);
        // Insets each side by half the stroke plus 0.5 px; a stroke of 4 on bounds 0..100 gives
        // 2.5..97.5.
        arcBounds.left = bounds.left + strokeWidth / 2.f + 0.5f;
        arcBounds.right = bounds.right - strokeWidth / 2.f - 0.5f;
        arcBounds.top = bounds.top + strokeWidth / 2.f + 0.5f;
        arcBounds.bottom = bounds.bottom - strokeWidth / 2.f - 0.5f;
    }

    @Override
    public void start() {
        if (isRunning()) {
            return;
        }

        running = true;
        // Makes the first grow start from an empty arc.
        growing = true;
        // Resets the paint to the current colour, discarding any blend left from before a stop.
        paint.setColor(currentColor);
        rotationAnimator.start();
        sweepAnimator.start();
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (!isRunning()) {
            return;
        }

        running = false;
        // Each cancel sets its listener's cancelled flag, so no animator restarts another.
        // totalRotation and currentIndex are kept, so the next start continues with the current
        // colour.
        rotationAnimator.cancel();
        sweepAnimator.cancel();
        sweepReverseAnimator.cancel();
        fadeAnimator.cancel();
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /**
     * Stores the sweep and redraws; the sweep listeners call it on every frame.
     */
    public void setSweepAngle(final float sweep) {
        this.sweepAngle = sweep;
        invalidateSelf();
    }

    /**
     * Builder class to create instance of
     * {@link CircularProgressDrawable}.
     */
    public static final class Builder {

        /**
         * These public fields may be overwritten after construction to replace the resource
         * defaults before build.
         */
        public float strokeWidth;

        public float sweepSpeed;

        public float rotationSpeed;

        public int minSweepAngle;

        public int maxSweepAngle;

        public int[] colors;

        /**
         * Private and set to ROUND in the constructor. The interpolators default to a decelerating
         * one for sweeps and a linear one for rotation.
         */
        private int strokeCap;

        // Adjustable interpolator
        private Interpolator sweepInterpolator = DECELERATE_INTERPOLATOR;
        private Interpolator rotationInterpolator = DEFAULT_ROTATION_INTERPOLATOR;

        /**
         * Reads the stroke width, a single default colour and the sweep angle limits from
         * resources; both speeds start at 1.
         */
        public Builder(final Context context) { // set default value
            strokeWidth = context.getResources().getDimension(R.dimen.cpb_default_stroke_width);
            sweepSpeed = 1.0f;
            rotationSpeed = 1.0f;
            colors = new int[] { context.getResources().getColor(R.color.cpb_default_color) };
            minSweepAngle = context.getResources().getInteger(R.integer.cpb_default_min_sweep_angle);
            maxSweepAngle = context.getResources().getInteger(R.integer.cpb_default_max_sweep_angle);
            strokeCap = CapType.ROUND;
        }

        /**
         * Create an instance of {@link CircularProgressDrawable}
         * with the specified builder parameters.
         *
         * @return an instance {@link CircularProgressDrawable}.
         */
        public CircularProgressDrawable build() {
            // colors is passed without copying, so the drawable shares the Builder's array.
            return new CircularProgressDrawable(
                    colors,
                    strokeWidth,
                    sweepSpeed,
                    rotationSpeed,
                    minSweepAngle,
                    maxSweepAngle,
                    strokeCap,
                    rotationInterpolator, sweepInterpolator);
        }
    }
}

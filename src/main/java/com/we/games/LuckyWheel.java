/*
 * Custom wheel view that draws one coloured sector and one curved label per entry and animates
 * itself. A background thread started in onFinishInflate posts invalidate about every 10 ms until
 * the view is detached. Each draw advances rotation by spinSpeed and, while spinning is set,
 * lowers the speed by one, notifying the WheelListener when it reaches zero. setData sets the
 * labels and sector count, and the activity steers a spin through the package-visible speed and
 * flag fields.
 */
package com.we.games;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import unnamed.WheelListener;

public class LuckyWheel extends View implements Runnable{
    /**
     * Ten fill colours, reused in order by sector index modulo 10.
     */
    private int[] colors;
    private RectF bounds;
    private int radius;
    private int padding;
    private int diameter;
    private int center;
    private Paint arcPaint;
    private Paint textPaint;
    private Thread drawThread;
    private boolean running;
    private WheelListener listener;
    private String[] labels;
    private Drawable background;

    private float textSize;
    /**
     * When set, stopping does not notify the listener.
     */
    boolean silent;
    int sectorCount;
    double spinSpeed;
    double maxSpeed;
    boolean animating;
    boolean spinning;
    /**
     * Start angle of sector 0 in degrees, advanced by spinSpeed on each draw.
     */
    volatile float rotation;
    public LuckyWheel(final Context context) {
        this(context, null);
    }

    public LuckyWheel(final Context context, final AttributeSet set) {
        super(context, set);
        this.colors = new int[] { -705711, -1358916, -3401795, -8774951, -15829301, -15547186, -10696942, -1909736, -8774951, -15829301 };
        this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20.0f, this.getResources().getDisplayMetrics());
        this.sectorCount = 0;
        this.bounds = new RectF();
        this.maxSpeed = 2147483647.0;
        this.rotation = 0.0f;
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setKeepScreenOn(true);
    }

    public void setListener(final WheelListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(final int n, final int n2) {
        super.onMeasure(n, n2);
        // The view is forced square at the smaller measured side, and the left padding is used on
        // all sides; e.g. 600 by 800 with padding 20 gives radius 280, bounds 20 to 580 and center
        // 300.
        final int min = Math.min(this.getMeasuredHeight(), this.getMeasuredWidth());
        this.padding = this.getPaddingLeft();
        this.radius = (min - this.padding * 2) / 2;
        this.bounds = new RectF((float)this.padding, (float)this.padding, (float)(this.padding + this.radius * 2), (float)(this.padding + this.radius * 2));
        this.diameter = min - this.padding * 2;
        this.center = min / 2;
        this.setMeasuredDimension(min, min);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        (this.arcPaint = new Paint()).setAntiAlias(true);
        this.arcPaint.setDither(true);
        (this.textPaint = new Paint()).setColor(-1);
        this.textPaint.setTextSize(this.textSize);
        // The redraw thread starts here, after the paints exist, because each frame draws with
        // them.
        this.running = true;
        (this.drawThread = new Thread(this)).start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing running ends the redraw loop; the listener is dropped so no stop event reaches
        // the controller after detach.
        this.running = false;
        if (this.background != null) {
            this.background = null;
        }
        this.listener = null;
    }

    @Override
    public void run() {
        while (this.running) {
            final long currentTimeMillis = System.currentTimeMillis();
            this.post((Runnable)new Runnable() {
                @Override
                public final void run() {
                    try {
                        LuckyWheel.this.invalidate();
                    } catch (OutOfMemoryError outOfMemoryError) {
                    }
                }
            });
            final long currentTimeMillis2 = System.currentTimeMillis();
            // The sleep fills the rest of a 10 ms slot, giving about 100 invalidate requests a
            // second; since each draw moves the wheel by spinSpeed, speeds are in degrees per
            // drawn frame.
            if (currentTimeMillis2 - currentTimeMillis < 10L) {
                try {
                    Thread.sleep(10L - (currentTimeMillis2 - currentTimeMillis));
                }
                catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        super.dispatchDraw(canvas);
        if (this.background != null) {
            // The background is inset by only half the padding, so it extends beyond the wheel.
            this.background.setBounds(this.padding / 2, this.padding / 2, this.getMeasuredWidth() - this.padding / 2, this.getMeasuredHeight() - this.padding / 2);
            this.background.draw(canvas);
        }

        if (this.sectorCount > 0) {
            float n = this.rotation;
            int i = 0;
            // Each sector spans 360 divided by the count, e.g. 8 sectors give 45 degrees.
            float n2 = (float) (360 / this.sectorCount);
            while (i < this.sectorCount) {
                this.arcPaint.setColor(this.colors[i % 10]);
                canvas.drawArc(this.bounds, n, n2, true, this.arcPaint);
                if (this.labels != null) {
                    final String s = this.labels[i];
                    final Path path = new Path();
                    float measureText;
                    path.addArc(this.bounds, n, n2);
                    measureText = this.textPaint.measureText(s);
                    // Half a sector's arc length is π·r/n, so subtracting half the text width
                    // centres the label along the arc, e.g. about 110 px for radius 280 and 8
                    // sectors; the vertical offset of r/6 moves it inward from the rim.
                    canvas.drawTextOnPath(s, path, (int)(3.141592653589793 * this.radius / this.sectorCount - measureText / 2.0f), this.radius / 6, this.textPaint);
                }
                n += n2;
                ++i;
            }
            // Rotation advances before braking, so a start speed v adds v, v−1 and so on until the
            // speed reaches zero.
            this.rotation = (float)(this.rotation + this.spinSpeed);
            if (this.spinning) {
                this.spinSpeed -= 1.0;
            }
            if (this.spinSpeed <= 0.0) {
                this.spinSpeed = 0.0;
                // onSpinEnd fires only on the frame that stops a braking spin; the button's free
                // spin keeps spinning false and so never slows down here.
                if (this.spinning && this.listener != null && !this.silent) {
                    this.listener.onSpinEnd();
                }
                this.spinning = false;
            }
        }
    }

    @Override
    public void setBackground(final Drawable background) {
        this.background = background;
    }

    public void setData(final String[] labels) {
        this.labels = labels;
        // sectorCount follows the array length, which keeps the label lookup in dispatchDraw
        // within the array.
        this.sectorCount = this.labels.length;
        this.post((Runnable)new Runnable() {
            @Override
            public final void run() {
                LuckyWheel.this.invalidate();
            }
        });
    }
}

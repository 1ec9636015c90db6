/*
 * A launcher view that runs a memory boost next to a booster icon and reports the result.
 * showProgress places the view over the icon in the DragLayer, sizes its children and installs a
 * new spinner; when scanning, it starts a background boost if the last one is over a minute old.
 * The boost answers through onBoosted, which builds the message and calls setProcess to prepare
 * the used-memory ratio animation. The spinner's finish callback starts that animation or calls
 * launcher.onBoosterFinished, and showToast then shows the message in a floating window. icon,
 * info, contentLayout, progressBar, effect and percentText must be set before showProgress, which
 * dereferences them.
 */
package com.we.launcher;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.PowerManager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolor.launcher.R;

import unnamed.AnimUtils;
import unnamed.App;
import unnamed.BackgroundHandler;
import unnamed.DeviceProfile;
import unnamed.DpConverter;
import unnamed.FeatureItem;
import unnamed.FloatingViewHolder;
import unnamed.MemoryBooster;
import unnamed.SpinnerDrawable;
import unnamed.ToasterDismissTask;

public class Booster extends LinearLayout implements MemoryBooster.BoostListener {
    private int currentUsed = 0;
    private int pendingIndex = -1;
    boolean dirty;

    /**
     * Created once in init and reused by every showToast call, which replaces its view and window
     * params each time.
     */
    FloatingViewHolder toast;

    public BoosterIcon icon;

    /**
     * Shown by showToast as HTML; it holds the "cleaned" string when no boost ran, or the result
     * text from onBoosted.
     */
    String message = "";
    /**
     * True when the latest scanning showProgress started a new boost; the spinner callback then
     * waits on the ratio animation instead of finishing at once.
     */
    boolean timeExpired = false;
    /**
     * Starts at 0, so the first scan always counts as over a minute old and triggers a boost.
     */
    long lastShownTime;

    private Rect iconRect = new Rect();

    BoosterEffect effect;

    RelativeLayout contentLayout;

    ProgressBar progressBar;

    TextView percentText;
    /**
     * Used fraction of memory before the boost, from 0 to 1, written on the background handler.
     * For example, total 4000 and available 1000 give 0.75.
     */
    double startProgress;

    public FeatureItem.BoosterItem info;

    private int animDuration;

    Launcher launcher;
    /**
     * Ratio animation built by setProcess but started only by the spinner callback; it is cleared
     * when a new boost begins, so an old animation is never replayed.
     */
    ValueAnimator animator;

    public Booster(Context context) {
        super(context);
        init(context);
    }

    public Booster(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Booster(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Booster(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setInfo(FeatureItem.BoosterItem info) {
        this.info = info;
    }

    SpinnerDrawable spinner;

    private void init(Context context) {
        App.getInstance();
        setAlwaysDrawnWithCacheEnabled(false);
        Resources res = getResources();
        animDuration = res.getInteger(R.integer.config_folderAnimDuration);
        // The cast means the view can only be built with a Launcher as its context; any other
        // context throws ClassCastException.
        launcher = (Launcher) context;

        setFocusableInTouchMode(true);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        toast = new FloatingViewHolder(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public final void showProgress(boolean scan) {
        DragLayer.LayoutParams lp = (DragLayer.LayoutParams) getLayoutParams();
        // A view that has not been added yet has no params, so zero-sized custom-position params
        // are created. The params are then read back so that both cases share the code below.
        if (lp == null) {
            lp = new DragLayer.LayoutParams(0, 0);
            lp.customPosition = true;
            this.setLayoutParams(lp);
        }

        lp = (DragLayer.LayoutParams) getLayoutParams();
        DeviceProfile grid = App.getInstance().grid.profile;
        DragLayer dragLayer = (DragLayer) launcher.findViewById(R.id.drag_layer);
        View iconView = icon.getIcon();
        int tw = iconView.getMeasuredWidth();
        int th = iconView.getHeight();
        int w  = (int) (grid.density * 1.5F);
        int h  = (int) (grid.density * 3.5F);
        dragLayer.getDescendantRect(icon.getIcon(), iconRect);

        lp.customPosition = true;
        // Centers the view horizontally on the icon. For example, left 100, icon width 80 and view
        // width 60 give 100 + 40 - 30 = 110.
        lp.x = iconRect.left + tw / 2 - w / 2;
        // Places the view above the icon's vertical center. For example, density 40, top 200 and
        // icon height 80 give 200 + 40 - 30 - 80 = 130.
        lp.y = (int) (iconRect.top + th /2 - grid.density * 1.5F / 2 - grid.density * 2);
        lp.width = w;
        lp.height = h;

        grid = App.getInstance().grid.profile;
        ((LinearLayout.LayoutParams) contentLayout.getLayoutParams()).width = (int) (grid.density * 1.5F);
        ((LinearLayout.LayoutParams) contentLayout.getLayoutParams()).height = (int) (grid.density * 1.5F);
        ((RelativeLayout.LayoutParams) progressBar.getLayoutParams()).width = (int) (grid.density * 1.5F);
        ((RelativeLayout.LayoutParams) progressBar.getLayoutParams()).height = (int) (grid.density * 1.5F);
        ((LinearLayout.LayoutParams) effect.getLayoutParams()).width = (int) (grid.density + 4 * grid.spacing);
        ((LinearLayout.LayoutParams) effect.getLayoutParams()).height = (int) (grid.density * 2);

        // A new spinner is built on every call, so its callback always reads the current
        // timeExpired and animator fields.
        SpinnerDrawable.SpinnerBuilder builder = new SpinnerDrawable.SpinnerBuilder(getContext());
        builder.colors = new int[]{0xFF00FF00, 0x50000000, 0x20000000};
        spinner = builder
                        .strokeWidth(4.5F)
                        .radius(10.5F)
                        .dotSize(6.0F * 2)
                        .gap(5.5F * 3)
                        .build();

        grid = App.getInstance().grid.profile;
        progressBar.setIndeterminateDrawable(spinner);
        // The bounds match the square size just given to the progress bar.
        spinner.setBounds(0, 0, (int) (grid.density * 1.5F), (int) (grid.density * 1.5F));

        progressBar.setVisibility(View.VISIBLE);
        spinner.callback = new SpinnerDrawable.SpinnerCallback() {
            @Override
            public final void onSpinnerFinished() {
                // After a new boost, a ratio animator exists only if setProcess ran outside
                // power-save mode. Its end listener finishes the booster, so this branch finishes
                // directly only when there is no animator.
                if (timeExpired) {
                    if (animator != null) {
                        animator.start();
                    } else {
                        launcher.onBoosterFinished(Booster.this);
                    }
                } else {
                    launcher.onBoosterFinished(Booster.this);
                }
            }
        };

        if (scan) {
            spinner.running = true;
            // State 0 is the only case that starts the spinner's animator; it is moved to 1 so
            // repeated scans do not restart a running spinner.
            if (spinner.state == 0) {
                spinner.state = 1;
                spinner.prepare();
                spinner.animator.start();
            }
            percentText.setTextColor(0xAA009EFF);
            // Shows the ratio from the last boost, truncated. For example, 0.634 shows "63%".
            percentText.setText(((int) (info.ratio * 100)) + "%");
            timeExpired = false;

            // Boost again only when the last run is more than a minute old
            long timestamp = System.currentTimeMillis();
            long spanTime = timestamp - lastShownTime;
            // A second scan within 60000 ms of the last boost keeps timeExpired false and only
            // shows the "cleaned" message.
            if (spanTime > 1000 * 60) {
                timeExpired = true;
                lastShownTime = timestamp;
                animator = null;
            }

            if (!timeExpired) {
                message = launcher.getString(R.string.cleanner_cleaned);
            } else {
                if (effect.animatorSet != null) {
                    effect.animatorSet.start();
                }

                BackgroundHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Multiplying by 1.0f makes the subtraction and division floating point,
                        // so the fraction is not cut to a whole number.
                        startProgress = (MemoryBooster.getTotalMemory() - MemoryBooster.getAvailableMemory(getContext()) * 1.0f) / MemoryBooster.getTotalMemory();
                        MemoryBooster.boost(getContext(), Booster.this);
                    }
                });
            }
        }
    }

    public void setCurrentUsed(int currentUsed) {
        this.currentUsed = currentUsed;
    }

    private int getContentAreaHeight() {
        DeviceProfile grid = App.getInstance().grid.profile;
        Rect padding = grid.getInsets(grid.isLandscape ? 0 : 1);
        int minHeight = grid.screenHeight - grid.spacing * 4 - padding.top - padding.bottom;
        return Math.min(minHeight - getPaddingTop() - getPaddingBottom(), contentLayout.getHeight());
    }

    public FeatureItem.BoosterItem getInfo() {
        return info;
    }

    @Override
    public final void onBoosted(String processName) {
        double total = MemoryBooster.getTotalMemory();
        // endProgress is the used fraction after the boost, computed the same way as
        // startProgress.
        double endProgress = (total - MemoryBooster.getAvailableMemory(getContext()) * 1.0f) / total;
        // The freed share is the change in used fraction, rounded up; Math.abs keeps it positive
        // if usage grew. For example, 0.75 before and 0.5 after give "25.0%".
        message = launcher.getString(R.string.cleanner_done,
                processName, String.valueOf(Math.abs(Math.ceil((startProgress - endProgress) * 100))) + "%");
        setProcess(endProgress);
    }

    protected void setProcess(double process) {
        boolean powerSave = false;
        
        PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        // isPowerSaveMode exists only from API 21, so older devices always take the animated path.
        if (Build.VERSION.SDK_INT >= 21) {
            powerSave = pm.isPowerSaveMode();
        }

        // In power-save mode the value jumps straight to its end and the booster finishes when the
        // spinner ends, with no animation.
        if (powerSave) {
            spinner.progress = (float) process;
            percentText.setText(((int) (process * 100)) + "%");
            invalidate();
        } else {
            // Animates from the previous ratio to the new one. The animator is only configured
            // here; the spinner's finish callback starts it.
            animator = AnimUtils.ofFloat(new float[]{info.ratio, (float) process});
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(500);

            // info.ratio and the icon jump to the final value now, and only this view animates
            // toward it.
            info.ratio = (float) process;
            icon.setProcess(info.ratio);

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame updates the spinner progress and the truncated percent. For
                    // example, 0.42 shows "42%".
                    float r = (float) animation.getAnimatedValue();
                    spinner.progress = r;
                    percentText.setText(((int) (r * 100)) + "%");
                    invalidate();
                }
            });

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public final void onAnimationEnd(Animator animation) {
                    // Finishes the booster 150 ms after the animation ends.
                    postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            launcher.onBoosterFinished(Booster.this);
                        }
                    }, 150);

                    // The listener removes itself, so a later start of the same animator cannot
                    // call onBoosterFinished a second time.
                    animator.removeListener(this);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animator.removeListener(this);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    public final void showToast() {
        // The parent is cast to DragLayer; a parent of any other type throws ClassCastException.
        // Removing the view hides the spinner before the toast appears.
        DragLayer parent = (DragLayer) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        FloatingViewHolder toast = this.toast;
        View view = LayoutInflater.from(launcher).inflate(R.layout.toast_booter, null);
        TextView contentText = (TextView) view.findViewById(R.id.content_tv);
        if (contentText != null) {
            contentText.setText(Html.fromHtml(message));
        }
        toast.view = view;
        toast.duration = 3;
        new StringBuilder("show: ").append(FloatingViewHolder.removing);
        // Only one floating toast is shown at a time
        if (!FloatingViewHolder.removing) {
            FloatingViewHolder.removing = true;
            toast.layoutParams = new WindowManager.LayoutParams();
            // -2 is WRAP_CONTENT, so the height follows the toast's text.
            toast.layoutParams.height = -2;
            Display display = toast.windowManager.getDefaultDisplay();
            Point size = new Point();
            // Display.getSize exists from API 13; older devices read the width and height
            // directly.
            if (Build.VERSION.SDK_INT >= 13) {
                display.getSize(size);
            } else {
                size.set(display.getWidth(), display.getHeight());
            }
            // Leaves a 20 px margin across the screen width. For example, a 1080 px display gives
            // 1060.
            toast.layoutParams.width = size.x - 20;
            toast.layoutParams.flags = 262952;
            toast.layoutParams.format = PixelFormat.TRANSLUCENT;
            toast.layoutParams.windowAnimations = android.R.style.Animation_InputMethod;
            toast.layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            toast.layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            toast.layoutParams.y = DpConverter.dpToPx(100.0F);
            WindowManager windowManager = toast.windowManager;
            View toastView = toast.view;
            WindowManager.LayoutParams params = toast.layoutParams;
            // The dismiss task is still scheduled when there is no window manager, so the timing
            // does not depend on the view being added.
            if (windowManager != null) {
                windowManager.addView(toastView, params);
            }
            // duration is in seconds, so 3 becomes a 3000 ms delay.
            FloatingViewHolder.handler.postDelayed(new ToasterDismissTask(toast, toastView), toast.duration * 1000);
        }
    }
}

/*
 * Shows a bar of three drop targets (hide, workspace and remove) while an item is dragged, and
 * hides it again when the drag ends. onFinishInflate must run before setup: it looks up the three
 * buttons and builds one 140 ms animator, which either slides the bar down from above or fades it
 * in, depending on a boolean resource. setup then registers the bar and its buttons with the drag
 * controller. onDragStart plays the animator forward after 200 ms, and onDragEnd plays it in
 * reverse. isShowing is shared between those drag callbacks and the animator's end listener, which
 * sets the bar to GONE once a reverse finishes.
 */
package com.we.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.talrolor.launcher.R;

import unnamed.AnimUtils;
import unnamed.App;
import unnamed.DragController;
import unnamed.DragSource;
import unnamed.Insettable;
import unnamed.ItemInfo;
import unnamed.Preferences;

public class DropTargetBar extends LinearLayout implements DragController.DragListener, Insettable {

    /**
     * Static, so every bar shares one interpolator instance.
     */
    private static final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

    ButtonDropTarget hideTarget;
    ButtonDropTarget workspaceTarget;

    ButtonDropTarget deleteTarget;

    private final Rect tempRect = new Rect();
    /**
     * Played forward to show the bar and reversed to hide it, so a single animator covers both
     * directions.
     */
    ObjectAnimator translationAnimator;

    private int barHeight;
    private boolean useDownTransition;

    Launcher launcher;

    /**
     * True while the bar should be on screen; the animator's end listener reads it to choose
     * between staying visible and going GONE.
     */
    boolean isShowing;

    DragController dragController;

    /**
     * When true, the next onDragEnd hides the bar at once with no animation and clears the flag.
     */
    boolean hideRequested = false;

    public DropTargetBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Starts true, but onFinishInflate still sets the bar to GONE; the first onDragStart sets
        // this value properly.
        isShowing = true;
    }

    public DropTargetBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /** The bar and its targets hear of each drag; the remove target also takes flings. */
    void setup(Launcher launcher, DragController dragController) {
        this.launcher = launcher;
        this.dragController = dragController;
        dragController.addDragListener(this);
        dragController.addDragListener(hideTarget);
        dragController.addDragListener(workspaceTarget);
        dragController.addDragListener(deleteTarget);
        dragController.setFlingToDeleteTarget(deleteTarget);
    }

    /**
     * Finds all the UI elements and sets the appropriate visibilities.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The bar height from the grid config is the distance the slide-down transition travels.
        barHeight = App.getInstance().grid.config.dropTargetBarHeight;

        useDownTransition = getResources().getBoolean(R.bool.config_useDropTargetDownTransition);

        hideTarget = (ButtonDropTarget) findViewById(R.id.hide_target_text);
        workspaceTarget = (ButtonDropTarget) findViewById(R.id.workspace_target_text);
        deleteTarget = (ButtonDropTarget) findViewById(R.id.delete_target_text);

        // Initialize the buttons
        hideTarget.setDragTargetBar(this);
        deleteTarget.setDragTargetBar(this);
        workspaceTarget.setDragTargetBar(this);

        // Set up the animation for showing drop targets
        if (useDownTransition) {
            // The bar starts one bar height above its slot; with a height of 48 it moves from -48
            // to 0.
            setTranslationY(-barHeight);
            translationAnimator = AnimUtils.ofFloat
                    (this, "translationY", new float[]{-barHeight, 0});
        } else {
            setAlpha(0f);
            translationAnimator = AnimUtils.ofFloat
                    (this, "alpha", new float[]{0f, 1f});
        }
        ObjectAnimator animator = translationAnimator;
        animator.setInterpolator(interpolator);
        // 140 ms matches the delay onDragEnd waits before clearing the window flags, so the flags
        // drop as the bar finishes leaving.
        animator.setDuration(140).addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                // Releases the hardware layer that enableHardwareLayer set up for the animation.
                setLayerType(View.LAYER_TYPE_NONE, null);
                // After a forward run isShowing is true and the bar stays; after the reverse in
                // onDragEnd it is false and the bar goes GONE.
                if (!isShowing) {
                    setVisibility(View.GONE);
                }
            }
        });
        // Hidden until a drag shows it.
        setVisibility(View.GONE);
    }

    /**
     * Makes the view visible first, because the bar is GONE between drags, then builds a hardware
     * layer so the animation draws from a cached layer.
     */
    static void enableHardwareLayer(View view) {
        view.setVisibility(View.VISIBLE);
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        view.buildLayer();
    }

    @Override
    public final void onDragStart(DragSource dragSource, Object dragObject) {
        // The drag object must be an ItemInfo, or this cast throws.
        ItemInfo item = (ItemInfo) dragObject;
        isShowing = false;

        // An item whose itemType is 2 gets no bar: isShowing stays false, so the matching
        // onDragEnd does nothing unless hideRequested is set.
        if (item.itemType != 2) {
            isShowing = true;
            launcher.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            launcher.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            dragController.addDropTarget(hideTarget);
            dragController.addDropTarget(workspaceTarget);
            dragController.addDropTarget(deleteTarget);

            // Raises the bar above its siblings so the targets are not covered during the drag.
            bringToFront();

            // Showing waits 200 ms; the hardware layer is set up inside the Runnable, right before
            // the animator starts.
            postDelayed(new Runnable() {
                @Override
                public final void run() {
                    enableHardwareLayer(DropTargetBar.this);
                    translationAnimator.start();
                }
            }, 200);
        }
    }

    @Override
    public final void onDragEnd() {
        // A pending hide request takes priority over the animated hide and skips removing the drop
        // targets.
        if (hideRequested) {
            hideRequested = false;
            setVisibility(View.GONE);
        } else if (isShowing) {
            isShowing = false;
            enableHardwareLayer(this);
            dragController.removeDropTarget(hideTarget);
            dragController.removeDropTarget(workspaceTarget);
            dragController.removeDropTarget(deleteTarget);

            // Reverses from the current value, so a bar that is still appearing turns back from
            // where it is.
            translationAnimator.reverse();
            // The fullscreen and no-limits flags are cleared 140 ms later, once the reverse
            // animation has had time to finish.
            postDelayed(new Runnable() {
                @Override
                public final void run() {
                    launcher.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    launcher.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                }
            }, 140);
        }
    }

    /** The search bar over the pages shows again, if search is on; animated, it fades in. */
    public void showSearchBar(boolean animated) {
        // Needs setup to have run, because it reads the search bar through launcher.
        View searchBar = launcher.searchBar;
        // Does nothing when the search bar is already visible or search is off, so a visible bar
        // is not faded in again.
        if (searchBar.getVisibility() != View.VISIBLE && Preferences.Workspace.SearchSetting.isSearchEnabled()) {
            searchBar.setVisibility(View.VISIBLE);
            if (animated) {
                searchBar.setAlpha(0f);
                searchBar.animate().alpha(1f).setDuration(140).start();
            }
        }
    }

    /**
     * Hides the search bar unconditionally, with no preference check and no animation.
     */
    public void hideSearchBar() {
        launcher.searchBar.setVisibility(View.GONE);
    }

    @Override
    public void setInsets(Rect insets) {
        new StringBuilder("setInsets: ").append(insets);
    }
}

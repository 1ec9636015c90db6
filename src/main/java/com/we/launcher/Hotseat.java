/*
 * A FrameLayout holding the hotseat's CellLayout. The grid is sized from the device profile in
 * onFinishInflate and can be shrunk to its visible items by adjustCellSpan. setup must be called
 * with the Launcher before touch events arrive, because onInterceptTouchEvent reads the launcher's
 * workspace. Cell coordinates map to a hotseat rank through transposeIndex, which reverses Y when
 * the landscape layout is transposed.
 */
package com.we.launcher;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.talrolor.launcher.R;

import unnamed.App;
import unnamed.DeviceProfile;
import unnamed.HotseatKeyListener;
import unnamed.ShortcutsContainer;

public class Hotseat extends FrameLayout {
    CellLayout cellLayout;

    /**
     * Read from resources and only used together with landscape in isLandscapeTransposed.
     */
    private boolean transposeLayout;
    /**
     * The orientation is captured once, at construction.
     */
    private boolean landscape;
    private int hotseatPage;

    Launcher launcher;
    
    private boolean pendingFlag = false;
    
    public Hotseat(Context context) {
        this(context, null);
    }

    public Hotseat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Hotseat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        transposeLayout = context.getResources().getBoolean(
                R.bool.hotseat_transpose_layout_with_orientation);
        landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void setup(Launcher l) {
        launcher = l;
        setOnKeyListener(new HotseatKeyListener());
    }

    CellLayout getLayout() {
        return cellLayout;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // The listener goes to the inner CellLayout, so this only works after onFinishInflate has
        // set cellLayout.
        cellLayout.setOnLongClickListener(l);
    }

    final boolean isLandscapeTransposed() {
        return landscape && transposeLayout;
    }

    /*
     * Translates the passed cellX and cellY for portrait orientation. In landscape with this
     * option enabled, the grid swaps x and y and reverses y, treating it as a portrait grid.
     */
    final int transposeIndex(int cellX, int cellY) {
        // For example, with 5 rows, cellY 0 gives rank 4 and cellY 4 gives rank 0. Without
        // transposition the rank is just cellX.
        return isLandscapeTransposed() ? cellLayout.getCountY() - cellY - 1 : cellX;
    }

    /** The hotseat rank of a cell, which is stored as the item's screen. */
    final long getOrderInHotseat(int cellX, int cellY) {
        return transposeIndex(cellX, cellY);
    }

    public final boolean isHotseatPage(int page) {
        // When layers are enabled, no page counts as the hotseat page.
        if (!PagedView.enableLayers)
            return page == hotseatPage;
        else
            return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        DeviceProfile stats = App.getInstance().grid.profile;

        hotseatPage = stats.hotseatPage;
        cellLayout = (CellLayout) findViewById(R.id.layout);
        // Landscape phones get one column of hotseatCount rows; every other case gets a single
        // row.
        if (stats.isLandscape && !stats.isTablet) {
            cellLayout.setGridSize(1, (int) stats.hotseatCount);
        } else {
            cellLayout.setGridSize((int) stats.hotseatCount, 1);
        }

        cellLayout.setIsHotseat(true);
    }

    public final void adjustCellSpan() {
        DeviceProfile stats = App.getInstance().grid.profile;
        ShortcutsContainer container = cellLayout.getShortcutsAndWidgets();
        // Columns equal the number of visible children, with a minimum of 1 and a maximum of
        // hotseatCount. For example, with hotseatCount 5, 3 visible items give 3 columns and 0
        // visible items give 1.
        int countX = (int) Math.min(
                Math.max(1, container.getVisibleChildCount()), stats.hotseatCount);
        container.setCompactLayout(true);
        cellLayout.resizeGrid(countX, 1, true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes every touch away from the children while the workspace reports that
        // touch is blocked.
        return launcher.workspace.isTouchBlocked();
    }
}

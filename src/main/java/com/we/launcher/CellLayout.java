package com.we.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import unnamed.ItemInfo;
import unnamed.ShortcutsContainer;

/**
 * A page of the home screen, or the hotseat row: a grid of countX by countY cells. Its items sit
 * in one ShortcutsContainer, each at its LayoutParams' cell and span.
 */
public class CellLayout extends ViewGroup {
    int countX = 4;
    int countY = 4;
    int cellWidth;
    int cellHeight;
    boolean isHotseat;
    /** An item is being dragged over this layout. */
    boolean dragActive;
    /** The layout is to be cleaned up once its drag ends. */
    boolean pendingCleanup;
    boolean invertIfRtl;
    /** The hover rings of folder icons on this layout (FolderIcon.FolderRingAnimator). */
    final java.util.ArrayList<FolderIcon.FolderRingAnimator> folderRings = new java.util.ArrayList<>();
    /** Drawer grids: fixed cell height and the gaps between cells, at most maxGap. */
    int defaultCellHeight;
    int widthGap;
    int heightGap;
    int maxGap = Integer.MAX_VALUE;
    private final ShortcutsContainer shortcutsAndWidgets;

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        shortcutsAndWidgets = new ShortcutsContainer(context);
        addView(shortcutsAndWidgets);
    }

    /**
     * Finds the first cell, column by column, where a spanX by spanY area is free; true with its
     * coordinates in xy, false when there is none.
     */
    public static boolean findVacantCell(int[] xy, int spanX, int spanY, int countX, int countY, boolean[][] occupied) {
        for (int y = 0; y + spanY <= countY; y++) {
            for (int x = 0; x + spanX <= countX; x++) {
                boolean available = true;
                for (int i = x; i < x + spanX && available; i++) {
                    for (int j = y; j < y + spanY; j++) {
                        if (occupied[i][j]) {
                            available = false;
                            break;
                        }
                    }
                }
                if (available) {
                    // a null xy only asks whether there is room
                    if (xy != null) {
                        xy[0] = x;
                        xy[1] = y;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    public int getCountX() {
        return countX;
    }

    public int getCountY() {
        return countY;
    }

    public ShortcutsContainer getShortcutsAndWidgets() {
        return shortcutsAndWidgets;
    }

    /** A folder's grid: its cells are as wide and as high as the home screen's. */
    public void setCellDimensions(int width, int height) {
        cellWidth = width;
        cellHeight = height;
        defaultCellHeight = height;
        requestLayout();
    }

    /** An app dragged from the drawer or a folder takes one cell. */
    static void updateItemSpan(ItemInfo item) {
        if (item.itemType == 0) {
            item.spanX = 1;
            item.spanY = 1;
        }
    }

    public void setGridSize(int x, int y) {
        countX = x;
        countY = y;
        requestLayout();
    }

    public void setIsHotseat(boolean hotseat) {
        isHotseat = hotseat;
    }

    /** Mirrors the columns when the layout direction is right to left. */
    public void setInvertIfRtl(boolean invert) {
        invertIfRtl = invert;
    }

    public boolean isLayoutRtlInverted() {
        return invertIfRtl && getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    public void clearDragState() {
        dragActive = false;
        resetLayout();
    }

    /** Ends the cleanup a drag left pending. */
    public void cleanup() {
        pendingCleanup = false;
        clearDragState();
    }

    public void enableHardwareLayer(boolean enable) {
        shortcutsAndWidgets.setLayerType(enable ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE, null);
    }

    /** The height the grid needs at its cell height. */
    public int getDesiredHeight() {
        return getPaddingTop() + getPaddingBottom() + countY * cellHeight;
    }

    /** Finds the first free cell; its coordinates go into xy. */
    public boolean findVacantCell(int[] xy) {
        return findCellForSpan(xy, 1, 1);
    }

    /** The cell of a spanX by spanY area whose centre is nearest to the pixel (x, y). */
    public int[] findNearestArea(int x, int y, int spanX, int spanY, int[] result) {
        int[] cell = result != null ? result : new int[2];
        int width = Math.max(1, cellWidth);
        int height = Math.max(1, cellHeight);
        cell[0] = Math.max(0, Math.min(countX - spanX, (x - getPaddingLeft() - (spanX - 1) * width / 2) / width));
        cell[1] = Math.max(0, Math.min(countY - spanY, (y - getPaddingTop() - (spanY - 1) * height / 2) / height));
        return cell;
    }

    /**
     * Moves the child to the cell, sliding there over duration ms after delay ms. False when the
     * child is not in this layout.
     */
    public boolean animateChildToPosition(final View child, int cellX, int cellY, int duration, int delay,
                                          boolean permanent, boolean adjustOccupied) {
        if (child == null || child.getParent() != shortcutsAndWidgets) {
            return false;
        }
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int oldX = lp.cellX * cellWidth;
        int oldY = lp.cellY * cellHeight;
        lp.cellX = cellX;
        lp.cellY = cellY;
        child.setTranslationX(oldX - cellX * cellWidth);
        child.setTranslationY(oldY - cellY * cellHeight);
        child.animate().translationX(0).translationY(0).setDuration(duration).setStartDelay(delay).start();
        shortcutsAndWidgets.requestLayout();
        return true;
    }

    public boolean isHotseat() {
        return isHotseat;
    }

    /** Sets the grid size; with relayout the items are laid out again at once. */
    public void resizeGrid(int x, int y, boolean relayout) {
        setGridSize(x, y);
        if (relayout) {
            shortcutsAndWidgets.requestLayout();
        }
    }

    /**
     * Adds the item view at its cell; false when the cell lies outside the grid. In a compact layout
     * the items take the next cells in the order of their cellX, which may then pass the grid.
     */
    public boolean addViewToCellLayout(View child, int index, int childId, LayoutParams params, boolean markCells) {
        if (params.cellX < 0 || params.cellY < 0 || !shortcutsAndWidgets.isCompactLayout() && params.cellX + params.cellHSpan > countX
            || params.cellY + params.cellVSpan > countY) {
            return false;
        }
        child.setId(childId);
        shortcutsAndWidgets.addView(child, index, params);
        return true;
    }

    public View getChildAtCell(int x, int y) {
        for (int i = 0; i < shortcutsAndWidgets.getChildCount(); i++) {
            View child = shortcutsAndWidgets.getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.cellX <= x && x < lp.cellX + lp.cellHSpan && lp.cellY <= y && y < lp.cellY + lp.cellVSpan) {
                return child;
            }
        }
        return null;
    }

    /** True when no item covers the area. */
    public boolean isRegionVacant(int x, int y, int spanX, int spanY) {
        for (int i = x; i < x + spanX; i++) {
            for (int j = y; j < y + spanY; j++) {
                if (getChildAtCell(i, j) != null) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Finds a free spanX by spanY area; its cell goes into xy. */
    public boolean findCellForSpan(int[] xy, int spanX, int spanY) {
        boolean[][] occupied = new boolean[countX][countY];
        for (int i = 0; i < shortcutsAndWidgets.getChildCount(); i++) {
            LayoutParams lp = (LayoutParams) shortcutsAndWidgets.getChildAt(i).getLayoutParams();
            for (int x = lp.cellX; x < lp.cellX + lp.cellHSpan && x < countX; x++) {
                for (int y = lp.cellY; y < lp.cellY + lp.cellVSpan && y < countY; y++) {
                    if (x >= 0 && y >= 0) {
                        occupied[x][y] = true;
                    }
                }
            }
        }
        return findVacantCell(xy, spanX, spanY, countX, countY, occupied);
    }

    /** Puts the views back where their LayoutParams say, after an animation moved them. */
    public void resetLayout() {
        for (int i = 0; i < shortcutsAndWidgets.getChildCount(); i++) {
            View child = shortcutsAndWidgets.getChildAt(i);
            child.setTranslationX(0);
            child.setTranslationY(0);
            child.setScaleX(1);
            child.setScaleY(1);
        }
        requestLayout();
    }

    public void removeAllViewsInLayout() {
        shortcutsAndWidgets.removeAllViews();
    }

    /** The items are the container's children: removing views removes items, the container stays. */
    @Override
    public void removeAllViews() {
        shortcutsAndWidgets.removeAllViews();
    }

    @Override
    public void removeView(View view) {
        shortcutsAndWidgets.removeView(view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        cellWidth = countX > 0 ? innerWidth / countX : innerWidth;
        cellHeight = countY > 0 ? innerHeight / countY : innerHeight;
        shortcutsAndWidgets.setCellDimensions(cellWidth, cellHeight);
        shortcutsAndWidgets.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        shortcutsAndWidgets.layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    /** An item's cell and span in the grid. */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int cellX;
        public int cellY;
        public int cellHSpan = 1;
        public int cellVSpan = 1;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = cellHSpan;
            this.cellVSpan = cellVSpan;
        }
    }
}

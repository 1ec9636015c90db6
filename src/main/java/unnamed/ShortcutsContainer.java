/*
 * Positions a cell grid's item views in pixels. setCellDimensions gives the cell size, onMeasure
 * sizes each child to its span, and onLayout places each child from its CellLayout.LayoutParams.
 * In the normal layout a child sits at its own cellX and cellY; in the compact layout the visible
 * children are packed into consecutive columns in cellX order. Positions are mirrored when the
 * parent CellLayout reports an inverted RTL layout.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import com.we.launcher.CellLayout;

/** Holds a CellLayout's item views and lays each out over its cells. */
public class ShortcutsContainer extends ViewGroup {
    private int cellWidth;
    private int cellHeight;
    /**
     * In a compact layout (the hotseat) the visible items fill the cells one after another in the
     * order of their cellX, each centred in its cell at its own height.
     */
    private boolean compactLayout;

    public ShortcutsContainer(Context context) {
        super(context);
    }

    /**
     * Takes effect at the next measure and layout. Unlike setCompactLayout, it does not request
     * one itself.
     */
    public void setCellDimensions(int cellWidth, int cellHeight) {
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    public void setCompactLayout(boolean compact) {
        compactLayout = compact;
        requestLayout();
    }

    public boolean isCompactLayout() {
        return compactLayout;
    }

    /**
     * INVISIBLE children are counted too; only GONE ones are left out.
     */
    public int getVisibleChildCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                count++;
            }
        }
        return count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            // Width is always exactly the span. In compact mode the height is only a ceiling, so a
            // shorter child can be centred at its own height in onLayout.
            child.measure(MeasureSpec.makeMeasureSpec(lp.cellHSpan * cellWidth, MeasureSpec.EXACTLY),
                compactLayout ? MeasureSpec.makeMeasureSpec(lp.cellVSpan * cellHeight, MeasureSpec.AT_MOST)
                    : MeasureSpec.makeMeasureSpec(lp.cellVSpan * cellHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ArrayList<View> children = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            children.add(getChildAt(i));
        }
        if (compactLayout) {
            Collections.sort(children, new Comparator<View>() {
                @Override
                public int compare(View a, View b) {
                    return ((CellLayout.LayoutParams) a.getLayoutParams()).cellX - ((CellLayout.LayoutParams) b.getLayoutParams()).cellX;
                }
            });
        }
        int next = 0;
        for (View child : children) {
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            int cellX = lp.cellX;
            // GONE children take no slot and keep their own cellX. For example, visible children
            // at cellX 0, 3 and 5 go to columns 0, 1 and 2.
            if (compactLayout && child.getVisibility() != GONE) {
                cellX = next++;
            }
            int left = cellX * cellWidth;
            if (getParent() instanceof CellLayout && ((CellLayout) getParent()).isLayoutRtlInverted()) {
                // Mirrors within the container's width. With width 500, cellWidth 100, cellX 1 and
                // a child 100 wide, left starts at 100 and becomes 500 - 100 - 100 = 300.
                left = r - l - left - child.getMeasuredWidth();
            }
            // Centres the child vertically in its span. With cellY 0, span 1, cellHeight 120 and a
            // child 80 tall, top is 20; a child measured exactly to its span gets offset 0.
            int top = lp.cellY * cellHeight + (lp.cellVSpan * cellHeight - child.getMeasuredHeight()) / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}

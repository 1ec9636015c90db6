/*
 * Grid of app icons with a column count taken from the device grid profile and a fixed row height
 * from resources. Measuring divides the width into equal cells, spreads leftover pixels as a gap,
 * and sizes the height from the row count. Its bottom padding is always the footer height.
 */
package com.we.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.talrolor.launcher.R;

import unnamed.App;
import unnamed.PagedLayout;
import unnamed.ShortcutsContainer;

public class AppsCustomizeCellLayout extends CellLayout implements PagedLayout {

    public AppsCustomizeCellLayout(Context context) {
        super(context);
        init();
    }

    public AppsCustomizeCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AppsCustomizeCellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public int getPaddingBottom() {
        // Ignores any padding set on the view and reads the footer height on every call.
        return getResources().getDimensionPixelOffset(R.dimen.footer_view_height);
    }

    private void init() {
        // Row height used for every cell when measuring.
        defaultCellHeight = getResources().getDimensionPixelOffset(R.dimen.apps_customize_height);
    }

    @Override
    public final void removeAllViewsOnPage() {
        removeAllViews();
        // Drops any layer type set before, once the page is empty.
        setLayerType(LAYER_TYPE_NONE, null);
    }

    @Override
    public int getPageChildCount() {
        return getShortcutsAndWidgets().getChildCount();
    }

    public final void clearKeyListeners() {
        final ShortcutsContainer toRet = getShortcutsAndWidgets();
        for (int i = 0, count = toRet.getChildCount(); i < count; i++) {
            // Clears key listeners on each icon inside the shortcuts container.
            toRet.getChildAt(i).setOnKeyListener(null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        // Column count is re-read on each measure, so a grid profile change applies on the next
        // layout.
        countX = (int) App.getInstance().grid.profile.numColumns;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height;
        int contentWidth = width - (getPaddingLeft() + getPaddingRight());
        int x = countX - 1;
        int y = countY - 1;
        cellWidth = contentWidth / countX;
        cellHeight = defaultCellHeight;
        // Leftover width is spread between columns; both gaps use the same value
        int widthGap = contentWidth - countX * cellWidth;
        // The leftover is below countX, so the gap is at most 1 px. With 1083 px and 4 columns,
        // cells are 270 px, the leftover is 3 and the gap 3 / 3 = 1; a single column gives 0.
        this.widthGap = this.heightGap = Math.min(maxGap, x <= 0 ? 0 : widthGap / (x));
        getShortcutsAndWidgets().setCellDimensions(cellWidth, cellHeight);
        // Height ignores the height spec: rows times cell height, plus padding, plus one gap
        // between each pair of rows.
        int maxHeight = countY * cellHeight + getPaddingTop() + getPaddingBottom() + heightGap * y;
        height = maxHeight;
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            view.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.UNSPECIFIED));
        }
        setMeasuredDimension(width, height);
    }

}

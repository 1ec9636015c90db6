/*
 * Sizes an all-apps grid page. Cell width comes from dividing the padded width evenly among the
 * columns, and cell height is a fixed dimension. Any leftover width is spread as a single gap used
 * both across and down.
 */
package com.we.launcher;

import android.content.Context;
import android.util.AttributeSet;

import com.talrolor.launcher.R;

import unnamed.App;

public class AllAppsCellLayout extends CellLayout {

    public AllAppsCellLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.initCellSize();
    }

    public AllAppsCellLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.initCellSize();
    }

    private void initCellSize() {
        defaultCellHeight = getResources().getDimensionPixelOffset(R.dimen.apps_customize_height);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        App.getInstance();
        final int paddedWidth, widthSize;
        widthSize = paddedWidth = MeasureSpec.getSize(widthMeasureSpec);

        final int leftPadding = getPaddingLeft();
        final int rightPadding = getPaddingRight();

        final int maxSpace = paddedWidth - (leftPadding + rightPadding);
        final int minSpace = 0;

        final int extraXSpace = countX - 1;
        final int extraYSpace = countY - 1;

        // Example: width 1080 with 20 px padding on each side gives maxSpace 1040; with countX 3,
        // cellWidth is 346 and 2 px remain, so the gap is 2 / 2 = 1, capped at maxGap.
        cellWidth = maxSpace / countX;
        cellHeight = defaultCellHeight;
        final int extraWSpace = maxSpace - cellWidth * countX;
        // One column means no gap slots, so the gap is 0 instead of a division by zero.
        heightGap = widthGap = Math.min(maxGap, extraXSpace > 0 ? extraWSpace / extraXSpace : minSpace);

        getShortcutsAndWidgets().setCellDimensions(cellWidth, cellHeight);
        int paddedHeight = getPaddingTop() + getPaddingBottom();
        // The parent's height spec isn't consulted; the height is the padding plus countY rows and
        // countY - 1 gaps.
        paddedHeight += countY * cellHeight + heightGap * extraYSpace;
        final int childCount = getChildCount();
        for (int j = 0; j < childCount; j++)
            getChildAt(j).measure(
                    MeasureSpec.makeMeasureSpec(maxSpace, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(paddedHeight, MeasureSpec.AT_MOST));
        setMeasuredDimension(widthSize, paddedHeight);
    }


}

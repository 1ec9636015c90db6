package com.we.launcher.smarttablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/** The tabs of a SmartTabLayout in a row, with a line under the selected one that slides to the next as the pages move. */
public class SmartTabStrip extends LinearLayout {
    /** The tab bar keeps the selected tab in its centre. */
    public boolean indicatorAlwaysInCenter;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorThickness;
    private int selectedPosition;
    private float selectionOffset;

    SmartTabStrip(Context context) {
        super(context);
        setWillNotDraw(false);
        indicatorPaint.setColor(Color.WHITE);
        indicatorThickness = (int) (2 * getResources().getDisplayMetrics().density);
    }

    public void onViewPagerPageChanged(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        View selected = getChildAt(selectedPosition);
        if (selected == null) {
            return;
        }
        float left = selected.getLeft();
        float right = selected.getRight();
        View next = getChildAt(selectedPosition + 1);
        if (next != null && selectionOffset > 0f) {
            left += (next.getLeft() - left) * selectionOffset;
            right += (next.getRight() - right) * selectionOffset;
        }
        canvas.drawRect(left, getHeight() - indicatorThickness, right, getHeight(), indicatorPaint);
    }
}

package com.we.allapps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.talrolor.launcher.R;

/** One row of the all-apps list: the section label, then the app icons, side by side with iconGap between. */
public class AllAppsIconContainerLayout extends FrameLayout {
    public int iconGap;
    public int labelWidth;
    public int labelHeight;

    public AllAppsIconContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconGap = getResources().getDimensionPixelOffset(R.dimen.all_apps_icon_gap);
        labelWidth = getResources().getDimensionPixelOffset(R.dimen.all_apps_label_width);
        labelHeight = getResources().getDimensionPixelOffset(R.dimen.apps_customize_height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
            height = Math.max(height, lp.height);
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + iconGap;
        }
    }
}

package com.we.launcher.smarttablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.we.launcher.PagedView;

/**
 * A row of tabs over a PagedView, one per page titled by the pager's getPageTitle: a tap on a tab
 * snaps to its page, and the strip's indicator and scroll follow the pages as they move.
 */
public class SmartTabLayout extends HorizontalScrollView {
    public final SmartTabStrip tabStrip;
    public PagedView viewPager;
    /** Told of the pager's changes after the tabs. */
    protected ViewPager.OnPageChangeListener viewPagerPageChangeListener;

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new SmartTabStrip(context);
        addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Makes the tabs of the pager's pages and follows the pager from now on. */
    public void setViewPager(PagedView pagedView) {
        tabStrip.removeAllViews();
        viewPager = pagedView;
        if (pagedView != null) {
            pagedView.setOnPageChangeListener(new InternalViewPagerListener());
            populateTabs();
        }
    }

    /** One text tab per page, the current one selected. */
    protected void populateTabs() {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        for (int i = 0; i < viewPager.getPageCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(viewPager.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{Color.WHITE, 0xB3FFFFFF}));
            tab.setSelected(i == viewPager.getCurrentPage());
            final int page = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.snapToPage(page);
                }
            });
            tabStrip.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public View getTabView(int position) {
        return tabStrip.getChildAt(position);
    }

    /** The indicator moves with the pages, and the strip scrolls to keep the tab in view. */
    protected void onPageScrolled(int position, float positionOffset) {
        tabStrip.onViewPagerPageChanged(position, positionOffset);
        scrollToTab(position, positionOffset);
    }

    /** Scrolls so that the tab, moved on by the offset towards the next one, is centred. */
    protected void scrollToTab(int tabIndex, float positionOffset) {
        View selected = tabStrip.getChildAt(tabIndex);
        if (selected == null) {
            return;
        }
        View next = tabStrip.getChildAt(tabIndex + 1);
        float centre = selected.getLeft() + selected.getWidth() / 2f;
        if (next != null) {
            centre += (next.getLeft() + next.getWidth() / 2f - centre) * positionOffset;
        }
        scrollTo((int) (centre - getWidth() / 2f), 0);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (position < 0 || position >= tabStrip.getChildCount()) {
                return;
            }
            SmartTabLayout.this.onPageScrolled(position, positionOffset);
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (position < 0 || position >= tabStrip.getChildCount()) {
                return;
            }
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0f);
            }
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(position == i);
            }
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }
}

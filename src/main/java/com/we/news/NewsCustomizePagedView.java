/*
 * A horizontally paged container with one NewsCustomizeContent page per news category. setCats
 * rebuilds every page with cycling header colors. When a page switch is reported while the
 * launcher workspace shows its custom content screen, the current page receives its category and
 * may reload. Starting a drag cancels the current page's pending reload. Scrolling moves visible
 * pages onto hardware layers and forwards scroll progress to ViewPager page-change listeners.
 */
package com.we.news;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talrolor.launcher.R;
import com.we.launcher.Launcher;
import com.we.launcher.PagedView;
import com.we.launcher.PagedViewWithDraggableItems;

import java.util.ArrayList;
import java.util.List;

import unnamed.NewsNavEntry;

public class NewsCustomizePagedView extends PagedViewWithDraggableItems {
    private ArrayList<NewsNavEntry> categories;
    private Launcher launcher;
    List<Integer> tabColors = new ArrayList<>();
    private int categoryPageCount;
    private int pageWidth;
    private int pageHeight;

    public NewsCustomizePagedView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        // The context must be a Launcher, or this cast throws ClassCastException.
        launcher = (Launcher) ctx;
        categories = new ArrayList<>();
        Resources res = getResources();
        // There are seven tab colors, and setCats looks them up by page index, starting again
        // from the first color after the seventh category.
        tabColors.add(res.getColor(R.color.news_color_tab1));
        tabColors.add(res.getColor(R.color.news_color_tab2));
        tabColors.add(res.getColor(R.color.news_color_tab3));
        tabColors.add(res.getColor(R.color.news_color_tab4));
        tabColors.add(res.getColor(R.color.news_color_tab5));
        tabColors.add(res.getColor(R.color.news_color_tab6));
        tabColors.add(res.getColor(R.color.news_color_tab7));
        fadeInAdjacentScreens = false;
        contentIsRefreshable = false;
        // 0 and 1 are the AUTO and YES accessibility-importance constants, so an unset value
        // becomes YES.
        if (getImportantForAccessibility() == 0) {
            setImportantForAccessibility(1);
        }
        initPagedView();
    }

    public int getNumAppsPages() {
        return categoryPageCount;
    }

    protected final void onPagesUpdated() {
        super.onPagesUpdated();
    }

    public void setCats(ArrayList<NewsNavEntry> list) {
        categories = list;
        pageWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        pageHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        categoryPageCount = categories.size();
        // Old pages are discarded. Each new page is a fresh NewsCustomizeContent_ with no category
        // until updateCurrentCategory reaches it.
        removeAllViews();
        for (int i = 0; i < categoryPageCount; i++) {
            NewsCustomizeContent contentLayout = NewsCustomizeContent_.create(launcher);
            // Example: the ninth category, i = 8, gets index 8 % 7 = 1, which is the second tab
            // color.
            contentLayout.setHeaderColor(tabColors.get(i % tabColors.size()));
            addView(contentLayout, new PagedView.LayoutParams(-1, -1));
        }
        isDataReady = true;
    }

    public final void updateCurrentCategory() {
        // Page order must match the categories list, since currentPage indexes both.
        View view = getPageAt(currentPage);
        if (view instanceof NewsCustomizeContent) {
            NewsNavEntry category = categories.get(currentPage);
            ((NewsCustomizeContent) view).setCategory(category);
        }
    }

    public final void syncPages() {

    }

    @Override
    protected final void screenScrolled(int idx) {
        int childCount = getChildCount();
        int offscreenIdx = -1;
        getVisiblePages(tempVisiblePagesRange);
        int firstVisibleIdx = tempVisiblePagesRange[0];
        int lastVisibleIdx = tempVisiblePagesRange[1];
        // With a single page visible, the next page, or the previous one at the last page, joins
        // the range as offscreenIdx so it has a layer before it scrolls in. With several pages
        // visible, offscreenIdx is the second of them.
        if (firstVisibleIdx == lastVisibleIdx) {
            if (lastVisibleIdx < childCount - 1) {
                offscreenIdx = lastVisibleIdx + 1;
                lastVisibleIdx += 1;
            } else if (firstVisibleIdx > 0) {
                offscreenIdx = firstVisibleIdx - 1;
                firstVisibleIdx -= 1;
            }
        } else {
            offscreenIdx = firstVisibleIdx + 1;
        }

        // Layers are first dropped for pages outside the range and then enabled for those inside;
        // 2 is LAYER_TYPE_HARDWARE.
        for (int i = 0; i < childCount; i++) {
            View v = getPageAt(i);
            if ((firstVisibleIdx > i || i > lastVisibleIdx || (i != offscreenIdx && !shouldDrawChild(v)))) {
                v.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }

        for (int i = 0; i < childCount; i++) {
            View v = getPageAt(i);
            if ((firstVisibleIdx <= i && i <= lastVisibleIdx && (i == offscreenIdx || shouldDrawChild(v)))) {
                if (v.getLayerType() != 2) {
                    v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            }
        }

        // Scrolling past either end suppresses the page-scrolled callbacks below.
        boolean hasMoved = unboundedScrollX >= 0 && unboundedScrollX <= maxScrollX ? false : true;

        // The range runs from one page before the current page, or the next page if that is lower,
        // to one page after, or the next page if higher, clamped to valid pages. Example: with 6
        // pages and current and next page both 3, the range is 2 to 4, or 3 to 4 when
        // scrollFromCurrentPage is set.
        int min = Math.max(Math.min(currentPage - 1, getNextPage()), 0);
        int max = Math.min(Math.max(currentPage + 1, getNextPage()), getPageCount() - 1);
        int start = Math.min(scrollFromCurrentPage ? currentPage : min, max);
        int end = max;
        for (int i = start; i <= end; i++) {
            View v = getPageAt(i);
            if (v != null) {
                float scrollProgress = getScrollProgress(idx, v, start);
                for (ViewPager.OnPageChangeListener onPageChangeListener : pageChangeListeners) {
                    if (onPageChangeListener != null && !hasMoved) {
                        // Every call reports start as the position, while the progress is measured
                        // for page i.
                        onPageChangeListener.onPageScrolled(start, scrollProgress, idx);
                    }
                }
            }
        }
    }

    protected final void onPageEndMoving() {
        super.onPageEndMoving();
    }

    protected final void onPageBeginMoving() {
        super.onPageBeginMoving();
        View child = getPageAt(currentPage);
        if (child instanceof NewsCustomizeContent) {
            NewsCustomizeContent newsCustomizeContent = ((NewsCustomizeContent) child);
            // A page being swiped away never starts its delayed reload.
            newsCustomizeContent.handler.removeCallbacks(newsCustomizeContent.refreshRunnable);
        }
    }

    @Override
    protected final void notifyPageSwitchListener() {
        Launcher launcher = this.launcher;
        // Load only while the workspace shows its custom content screen (id -301).
        if (launcher.workspace != null && launcher.workspace.hasCustomContent()
                && launcher.workspace.getScreenIdForPageIndex(launcher.workspace.getCurrentPage()) == -301L) {
            updateCurrentCategory();
        }
    }

    @Override
    public final String getPageTitle(int idx) {
        // idx must be a valid category position, or get throws.
        return this.categories.get(idx).title;
    }

    /**
     * Starts a horizontal page drag only for a pointer inside the viewport. usePagingTouchSlop
     * chooses which test commits: movement past pagingTouchSlop, or movement past the scaled
     * touchSlop that is also more than three times the vertical movement. Example: xDiff 30, yDiff
     * 8 and scaled touchSlop 24 pass the second test.
     */
    protected final void determineScrollingStart(MotionEvent ev, float touchSlopScale) {
        int pointerIndex = ev.findPointerIndex(activePointerId);
        // -1 means the active pointer is not in this event, so nothing happens.
        if (pointerIndex != -1) {
            float x = ev.getX(pointerIndex);
            float y = ev.getY(pointerIndex);
            if (isTouchPointInViewport((int) x, (int) y)) {
                int xDiff = (int) Math.abs(x - lastMotionX);
                int yDiff = (int) Math.abs(y - lastMotionY);
                int touchSlop = Math.round(this.touchSlop * touchSlopScale);
                boolean isHorizontalMove = xDiff > pagingTouchSlop;
                boolean xPaged = xDiff > touchSlop && xDiff > yDiff * 3;
                if (xPaged || isHorizontalMove) {
                    if (usePagingTouchSlop ? isHorizontalMove : xPaged) {
                        touchState = 1;
                        totalMotionX += Math.abs(x - lastMotionX);
                        lastMotionX = x;
                        lastMotionXRemainder = 0.0f;
                        touchX = getViewportOffsetX() + getScrollX();
                        // Seconds derived from System.nanoTime.
                        smoothingTime = System.nanoTime() / 1000000000.0f;
                        pageBeginMoving();
                    }
                }
            }
        }
    }
}

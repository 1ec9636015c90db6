package com.we.launcher;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import com.talrolor.launcher.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ScreenScroller;
import unnamed.ScrollerHost;

/**
 * A row of full-size pages scrolled sideways by the pager engine (ScreenScroller): a drag follows
 * the finger, a fling or a release snaps to a page.
 */
public abstract class PagedView extends ViewGroup implements ScrollerHost {
    /** Layers are kept on pages while they move. */
    public static boolean enableLayers;
    protected static final int TOUCH_STATE_REST = 0;
    protected static final int TOUCH_STATE_SCROLLING = 1;
    protected static final int PAGE_SNAP_DURATION = 550;

    protected int currentPage;
    protected int touchState = TOUCH_STATE_REST;
    protected float lastMotionX;
    protected float lastMotionY;
    protected float downMotionX;
    protected int touchSlop;
    protected boolean allowOverScroll = true;
    protected ScreenScroller scroller;
    protected static final int INVALID_POINTER = -1;
    /** The pointer that moves the pages, and the motion it made since it went down. */
    protected int activePointerId = INVALID_POINTER;
    protected float totalMotionX;
    protected float lastMotionXRemainder;
    protected float touchX;
    /** When the paging began, in seconds. */
    protected float smoothingTime;
    /** A sideways move past pagingTouchSlop starts paging when usePagingTouchSlop, else one past touchSlop that is mostly sideways. */
    protected int pagingTouchSlop;
    protected boolean usePagingTouchSlop = true;
    protected boolean fadeInAdjacentScreens;
    protected boolean contentIsRefreshable = true;
    /** The subclass has made its pages. */
    protected boolean isDataReady;
    /** Page listeners get onPageScrolled from the current page rather than the lower of it and the next. */
    protected boolean scrollFromCurrentPage;
    /** The scroll position as asked, also past either end, and the scroll of the last page. */
    protected int unboundedScrollX;
    protected int maxScrollX;
    protected int lastScreenCenter = -1;
    protected boolean forceScreenScrolled;
    protected boolean forceDrawAllChildren;
    /** The first and last page on screen (getVisiblePages). */
    protected final int[] tempVisiblePagesRange = new int[2];
    protected final List<ViewPager.OnPageChangeListener> pageChangeListeners = new ArrayList<>();
    private boolean pageMoving;
    /** The page being scrolled to, -1 at rest. */
    protected int nextPage = -1;
    /** A drag may move the pages (disableTouchScroll turns it off). */
    protected boolean scrollable = true;
    /** Pages shorter than the pager sit in its middle. */
    protected boolean centerPagesVertically = true;
    /** Off while a subclass puts its pages in, so that no half-built page is laid out. */
    protected boolean layoutEnabled = true;
    protected boolean pageFadeEnabled = true;
    /** Per page: its items are to be made again (syncPageItems). */
    protected final ArrayList<Boolean> dirtyPageContent = new ArrayList<>();
    /** The view being dragged, drawn over the pages. */
    protected View dragView;
    protected float dragSlopeThreshold;
    protected int pageLayoutPaddingTop;
    protected int pageLayoutPaddingBottom;
    protected int pageLayoutPaddingLeft;
    protected int pageLayoutPaddingRight;
    protected int pageLayoutWidthGap;
    protected int pageLayoutHeightGap;
    protected int maxAppsPerRow;
    protected int maxAppsPerRowLandscape;

    public PagedView(Context context) {
        this(context, null);
    }

    public PagedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new ScreenScroller(this);
        initPagedView();
    }

    @Override
    public ScreenScroller getScreenScroller() {
        return scroller;
    }

    @Override
    public void setScreenScroller(ScreenScroller scroller) {
        this.scroller = scroller;
    }

    /** Set-up, from the constructor: subclasses add theirs (before their own fields are set). */
    protected void initPagedView() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        pagingTouchSlop = ViewConfiguration.get(getContext()).getScaledPagingTouchSlop();
    }

    /** Once attached to the window. */
    public void init() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        init();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        dirtyPageContent.add(true);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        dirtyPageContent.remove(dirtyPageContent.size() - 1);
    }

    /** Makes the page's items (for the pages near the current one, whose items are dirty). */
    protected void syncPageItems(int page, boolean immediate) {
    }

    protected int getLowerPageBound(int page) {
        return Math.max(0, page - 1);
    }

    protected int getUpperPageBound(int page) {
        return Math.min(page + 1, getPageCount() - 1);
    }

    /** The child that shows the page (subclasses may order them otherwise). */
    protected int indexToPage(int index) {
        return index;
    }

    protected boolean isRtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    protected void disableTouchScroll() {
        scrollable = false;
    }

    protected void setDragSlopeThreshold(float threshold) {
        dragSlopeThreshold = threshold;
    }

    /** The pages as at rest: in place, opaque, unscaled. */
    protected void resetPageState() {
        for (int i = 0; i < getPageCount(); i++) {
            View page = getPageAt(i);
            page.setTranslationX(0f);
            page.setAlpha(1f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        }
    }

    protected void applyPageAlpha(float alpha) {
        for (int i = 0; i < getPageCount(); i++) {
            getPageAt(i).setAlpha(alpha);
        }
    }

    protected void updatePageAlpha(float alpha) {
        applyPageAlpha(alpha);
    }

    /** Keeps the page on screen unless a transition moves the pager. */
    protected void setPage(int page, boolean inTransition) {
        if (!inTransition) {
            currentPage = page;
        }
    }

    protected void scrollToPageInternal(int page, boolean animate) {
        if (animate) {
            snapToPage(page, PAGE_SNAP_DURATION);
        } else {
            setCurrentPage(page);
        }
    }

    protected void snapToPage(int page, boolean immediate) {
        scrollToPageInternal(page, !immediate);
    }

    /** Goes to the page at once. */
    public void getPosition(int page) {
        snapToPage(page, false);
    }

    /** A drag has begun to move the pages. */
    protected void onSwipeStart(MotionEvent ev) {
    }

    /** The pages came to rest. */
    public void onPageSettled() {
    }

    protected void onScrollFinished() {
    }

    /** The pager scrolled: to page, by dx, to x. */
    protected void onPageScroll(int page, int dx, int x) {
    }

    protected String getCurrentPageDescription() {
        return getContext().getString(R.string.default_scroll_format, currentPage + 1, getPageCount());
    }

    /** The pages were made again. */
    protected void onPagesUpdated() {
    }

    /** The tabs of a SmartTabLayout title the pages with this. */
    public CharSequence getPageTitle(int page) {
        return null;
    }

    /** Adds a listener told of the pages' scrolling and of the page selected. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListeners.add(listener);
    }

    /** A page became the current one once the pages came to rest. */
    protected void notifyPageSwitchListener() {
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getNextPage() {
        return scroller.isFinished() ? currentPage : scroller.getTargetPage();
    }

    public int getPageCount() {
        return getChildCount();
    }

    public View getPageAt(int index) {
        return getChildAt(indexToPage(index));
    }

    /** Shows the page at once, without scrolling. */
    public void setCurrentPage(int page) {
        if (getChildCount() == 0) {
            return;
        }
        currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
        // pages added since the last layout count already
        scroller.setPageCount(getChildCount());
        scroller.scrollToPage(currentPage, 0, null);
        scroller.abortIfRunning();
        invalidate();
    }

    public void snapToPage(int page) {
        snapToPage(page, PAGE_SNAP_DURATION);
    }

    public void snapToPage(int page, int duration) {
        page = Math.max(0, Math.min(page, getChildCount() - 1));
        nextPage = page;
        pageBeginMoving();
        scroller.scrollToPage(page, duration, null);
        invalidate();
    }

    public void moveToPage(int page) {
        snapToPage(page);
    }

    public void scrollLeft() {
        snapToPage(getNextPage() - 1);
    }

    public void scrollRight() {
        snapToPage(getNextPage() + 1);
    }

    @Override
    public void onPageSelected(int page) {
        currentPage = page;
        for (ViewPager.OnPageChangeListener listener : pageChangeListeners) {
            listener.onPageSelected(page);
        }
    }

    /** The scroll has come to rest on the page. */
    @Override
    public void onPageScrolled(int page) {
        currentPage = page;
        if (touchState == TOUCH_STATE_REST) {
            nextPage = -1;
            if (pageMoving) {
                pageMoving = false;
                onPageEndMoving();
            }
            onPageSettled();
            onScrollFinished();
            for (int i = getLowerPageBound(page); i <= getUpperPageBound(page); i++) {
                if (i < dirtyPageContent.size() && dirtyPageContent.get(i)) {
                    syncPageItems(i, i == page);
                    dirtyPageContent.set(i, false);
                }
            }
            notifyPageSwitchListener();
            if (((AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE)).isEnabled()) {
                announceForAccessibility(getCurrentPageDescription());
            }
        }
    }

    protected void pageBeginMoving() {
        if (!pageMoving) {
            pageMoving = true;
            onPageBeginMoving();
        }
    }

    protected void onPageBeginMoving() {
    }

    protected void onPageEndMoving() {
    }

    protected int getViewportWidth() {
        return getMeasuredWidth();
    }

    protected int getViewportOffsetX() {
        return 0;
    }

    protected boolean isTouchPointInViewport(int x, int y) {
        return x >= 0 && x < getViewportWidth() && y >= 0 && y < getMeasuredHeight();
    }

    protected boolean shouldDrawChild(View child) {
        return child.getVisibility() == VISIBLE;
    }

    /** The first and last page that show at the present scroll, -1 when none does. */
    protected void getVisiblePages(int[] range) {
        range[0] = -1;
        range[1] = -1;
        int left = getScrollX() + getViewportOffsetX();
        for (int i = 0; i < getPageCount(); i++) {
            View page = getPageAt(i);
            if (page.getRight() > left && page.getLeft() < left + getViewportWidth()) {
                if (range[0] < 0) {
                    range[0] = i;
                }
                range[1] = i;
            }
        }
    }

    /**
     * How far the screen's centre is from the page's centre, in page widths, between -1 and 1:
     * 0.5 when half of the next page shows.
     */
    protected float getScrollProgress(int screenCenter, View v, int page) {
        int width = v.getMeasuredWidth();
        if (width == 0) {
            return 0f;
        }
        int delta = screenCenter - (page * getViewportWidth() + getViewportWidth() / 2);
        return Math.max(-1f, Math.min(1f, delta / (float) width));
    }

    /** The pages moved: the listeners learn the lower page on screen and how far the next one shows. */
    protected void screenScrolled(int screenCenter) {
        int width = getViewportWidth();
        if (width == 0 || getPageCount() == 0 || unboundedScrollX < 0 || unboundedScrollX > maxScrollX) {
            return;
        }
        int page = Math.min(unboundedScrollX / width, getPageCount() - 1);
        float offset = getScrollProgress(screenCenter, getPageAt(page), page);
        for (ViewPager.OnPageChangeListener listener : pageChangeListeners) {
            listener.onPageScrolled(page, offset, unboundedScrollX - page * width);
        }
        transformPages(screenCenter);
    }

    /** Page effects as the pages move: with fadeInAdjacentScreens a page fades as it leaves the middle. */
    protected void transformPages(int screenCenter) {
        if (fadeInAdjacentScreens) {
            for (int i = 0; i < getPageCount(); i++) {
                View page = getPageAt(i);
                page.setAlpha(1f - Math.abs(getScrollProgress(screenCenter, page, i)));
            }
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        int dx = x - unboundedScrollX;
        unboundedScrollX = x;
        super.scrollTo(x, y);
        onPageScroll(currentPage, dx, x);
        onScrollOffsetChanged(x < 0 ? x : Math.max(0, x - maxScrollX));
    }

    /** How far the pager is scrolled past its first (negative) or last page, 0 between them. */
    protected void onScrollOffsetChanged(float amount) {
    }

    /** Past an end the edge page moves as far again, so that the pull shows twice as fast. */
    protected void acceleratedOverScroll(float amount) {
        if (getPageCount() > 0) {
            getPageAt(0).setTranslationX(amount < 0 ? -amount : 0f);
            getPageAt(getPageCount() - 1).setTranslationX(amount > 0 ? -amount : 0f);
        }
    }

    @Override
    protected void dispatchDraw(android.graphics.Canvas canvas) {
        int screenCenter = getViewportWidth() / 2 + unboundedScrollX;
        if (screenCenter != lastScreenCenter || forceScreenScrolled) {
            forceScreenScrolled = false;
            screenScrolled(screenCenter);
            lastScreenCenter = screenCenter;
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidth = width - getPaddingLeft() - getPaddingRight();
        int childHeight = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!layoutEnabled) {
            return;
        }
        int width = r - l;
        for (int i = 0; i < getPageCount(); i++) {
            View child = getPageAt(i);
            int left = i * width + getPaddingLeft();
            int top = getPaddingTop();
            if (centerPagesVertically) {
                top += (b - t - getPaddingTop() - getPaddingBottom() - child.getMeasuredHeight()) / 2;
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        // known before the scroller moves to the new size, so its scrollTo is no over-scroll past the last page
        maxScrollX = Math.max(0, (getChildCount() - 1) * width);
        scroller.setViewSize(width, b - t);
        scroller.setPageCount(Math.max(1, getChildCount()));
        if (scroller.isFinished() && getScrollX() != currentPage * width && getChildCount() > 0) {
            setCurrentPage(currentPage);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = downMotionX = ev.getX();
                lastMotionY = ev.getY();
                activePointerId = ev.getPointerId(0);
                totalMotionX = 0;
                scroller.onTouchEvent(ev, MotionEvent.ACTION_DOWN);
                touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCH_STATE_REST && scrollable) {
                    determineScrollingStart(ev);
                    if (touchState == TOUCH_STATE_SCROLLING) {
                        onSwipeStart(ev);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchState = TOUCH_STATE_REST;
                break;
            default:
                break;
        }
        return touchState != TOUCH_STATE_REST;
    }

    protected void determineScrollingStart(MotionEvent ev) {
        determineScrollingStart(ev, 1f);
    }

    /** Starts scrolling when the finger has moved sideways past the touch slop (times the scale). */
    protected void determineScrollingStart(MotionEvent ev, float touchSlopScale) {
        float dx = Math.abs(ev.getX() - lastMotionX);
        float dy = Math.abs(ev.getY() - lastMotionY);
        if (dx > Math.round(touchSlop * touchSlopScale) && dx > dy) {
            touchState = TOUCH_STATE_SCROLLING;
            totalMotionX += dx;
            lastMotionX = ev.getX();
            pageBeginMoving();
            cancelLongPress();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = downMotionX = ev.getX();
                lastMotionY = ev.getY();
                activePointerId = ev.getPointerId(0);
                scroller.onTouchEvent(ev, action);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCH_STATE_SCROLLING) {
                    scroller.onTouchEvent(ev, action);
                    lastMotionX = ev.getX();
                } else if (scrollable) {
                    determineScrollingStart(ev);
                    if (touchState == TOUCH_STATE_SCROLLING) {
                        onSwipeStart(ev);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_STATE_SCROLLING) {
                    // at rest before the scroller settles, so that a page reached at once is reported
                    touchState = TOUCH_STATE_REST;
                    scroller.onTouchEvent(ev, action);
                    invalidate();
                }
                touchState = TOUCH_STATE_REST;
                break;
            default:
                break;
        }
        return true;
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}

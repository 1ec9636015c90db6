package com.we.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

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

    public PagedView(Context context) {
        this(context, null);
    }

    public PagedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new ScreenScroller(this);
    }

    @Override
    public ScreenScroller getScreenScroller() {
        return scroller;
    }

    @Override
    public void setScreenScroller(ScreenScroller scroller) {
        this.scroller = scroller;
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
        return getChildAt(index);
    }

    /** Shows the page at once, without scrolling. */
    public void setCurrentPage(int page) {
        if (getChildCount() == 0) {
            return;
        }
        currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
        scroller.scrollToPage(currentPage, 0, null);
        scroller.abortIfRunning();
        invalidate();
    }

    public void snapToPage(int page) {
        snapToPage(page, PAGE_SNAP_DURATION);
    }

    public void snapToPage(int page, int duration) {
        page = Math.max(0, Math.min(page, getChildCount() - 1));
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
    }

    @Override
    public void onPageScrolled(int page) {
        currentPage = page;
        if (touchState == TOUCH_STATE_REST) {
            onPageEndMoving();
        }
    }

    protected void pageBeginMoving() {
    }

    protected void onPageEndMoving() {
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
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = i * width + getPaddingLeft();
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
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
                scroller.onTouchEvent(ev, MotionEvent.ACTION_DOWN);
                touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCH_STATE_REST) {
                    determineScrollingStart(ev);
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

    /** Starts scrolling when the finger has moved sideways past the touch slop. */
    protected void determineScrollingStart(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - lastMotionX);
        float dy = Math.abs(ev.getY() - lastMotionY);
        if (dx > touchSlop && dx > dy) {
            touchState = TOUCH_STATE_SCROLLING;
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
                scroller.onTouchEvent(ev, action);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCH_STATE_SCROLLING) {
                    scroller.onTouchEvent(ev, action);
                    lastMotionX = ev.getX();
                } else {
                    determineScrollingStart(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_STATE_SCROLLING) {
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
}

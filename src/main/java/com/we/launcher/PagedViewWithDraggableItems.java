package com.we.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A pager whose items can be picked up with a long press. */
public abstract class PagedViewWithDraggableItems extends PagedView implements View.OnLongClickListener {
    /** An item of this gesture is being dragged. */
    private boolean dragging;

    public PagedViewWithDraggableItems(Context context) {
        this(context, null);
    }

    public PagedViewWithDraggableItems(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedViewWithDraggableItems(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Starts a drag of the view; false when one already started in this gesture. */
    protected boolean beginDragging(View v) {
        boolean wasDragging = dragging;
        dragging = true;
        return !wasDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragging = false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onLongClick(View v) {
        if (!v.isInTouchMode() || touchState != TOUCH_STATE_REST) {
            return false;
        }
        return beginDragging(v);
    }
}

package com.we.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A pager whose items can be picked up with a long press. */
public abstract class PagedViewWithDraggableItems extends PagedView implements View.OnLongClickListener {
    public PagedViewWithDraggableItems(Context context) {
        this(context, null);
    }

    public PagedViewWithDraggableItems(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedViewWithDraggableItems(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Starts a drag of the view; false when the view cannot be dragged. */
    protected abstract boolean beginDragging(View v);

    @Override
    public boolean onLongClick(View v) {
        if (!v.isInTouchMode() || touchState != TOUCH_STATE_REST) {
            return false;
        }
        return beginDragging(v);
    }
}

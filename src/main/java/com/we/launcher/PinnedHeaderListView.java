/*
 * Overlays the IndexBarView on the list's right edge without making it a child. The list measures
 * the bar to its layout width and the list's height, places it flush right, draws it after the
 * rows and routes touches to it. Until setIndexBarView is called, each override acts as a plain
 * ListView.
 */
package com.we.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/** The all-apps list; it carries the index bar along its right edge and hands it the touches that land on it. */
public class PinnedHeaderListView extends ListView {
    private IndexBarView indexBar;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndexBarView(IndexBarView indexBar) {
        this.indexBar = indexBar;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (indexBar != null) {
            // The width in the bar's layout params is used as an exact pixel size, and the measure
            // runs after super so the list's height is final.
            indexBar.measure(MeasureSpec.makeMeasureSpec(indexBar.getLayoutParams().width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (indexBar != null) {
            int width = indexBar.getMeasuredWidth();
            // A 1080 px list with a 60 px bar places it at x 1020 to 1080, full height.
            indexBar.layout(right - left - width, 0, right - left, bottom - top);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (indexBar != null && indexBar.paint != null) {
            canvas.save();
            // The bar is not a child, so the canvas is moved to its origin before draw; nothing is
            // drawn while its paint is null.
            canvas.translate(indexBar.getLeft(), indexBar.getTop());
            indexBar.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return (indexBar != null && ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() >= indexBar.getLeft())
                || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Once the bar reports touching, events go to it even off the strip; unconsumed events
        // scroll the list.
        if (indexBar != null && (indexBar.touching || ev.getX() >= indexBar.getLeft()) && indexBar.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}

package com.we.launcher;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.DragController;
import unnamed.DragSource;
import unnamed.DropTarget;

/**
 * A target of the bar shown while an item is dragged: it takes drops while active and tints in
 * its hover colour while the item is over it. Subclasses say what a drop does.
 */
public class ButtonDropTarget extends TextView implements DropTarget, DragController.DragListener {
    final Launcher launcher;
    boolean active;
    int hoverColor;
    DropTargetBar dropTargetBar;
    private final ColorStateList originalTextColors;

    public ButtonDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        launcher = (Launcher) context;
        originalTextColors = getTextColors();
    }

    void setDragTargetBar(DropTargetBar bar) {
        dropTargetBar = bar;
    }

    Drawable getCurrentDrawable() {
        for (Drawable drawable : getCompoundDrawablesRelative()) {
            if (drawable != null) {
                return drawable;
            }
        }
        return null;
    }

    /** Back to the colours it has while nothing is over it. */
    void resetState() {
        setTextColor(originalTextColors);
        Drawable drawable = getCurrentDrawable();
        if (drawable != null) {
            drawable.clearColorFilter();
        }
    }

    @Override
    public boolean isDropEnabled() {
        return active;
    }

    @Override
    public boolean acceptDrop(DropTarget.DragInfo dragInfo) {
        return false;
    }

    @Override
    public void onDropCompleted(DropTarget.DragInfo dragInfo) {
    }

    @Override
    public void onDragEnter(DropTarget.DragInfo dragInfo) {
        setTextColor(hoverColor);
        Drawable drawable = getCurrentDrawable();
        if (drawable != null) {
            drawable.setColorFilter(hoverColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void onDragOver(DropTarget.DragInfo dragInfo) {
    }

    @Override
    public void onDragExit(DropTarget.DragInfo dragInfo) {
        if (!dragInfo.handled) {
            resetState();
        }
    }

    @Override
    public void onFlingToDelete(DropTarget.DragInfo dragInfo, android.graphics.PointF velocity) {
    }

    /** Its bounds on the drag layer. */
    @Override
    public void getHitRect(Rect rect) {
        launcher.dragLayer.getDescendantRect(this, rect);
    }

    @Override
    public void onDragStart(DragSource source, Object info) {
    }

    @Override
    public void onDragEnd() {
        resetState();
    }
}

package com.we.launcher;

import android.content.Context;
import android.util.AttributeSet;

/** The home screen's pages (CellLayouts), swiped sideways. */
public class Workspace extends PagedView {
    Launcher launcher;
    boolean touchBlocked;

    public Workspace(Context context) {
        this(context, null);
    }

    public Workspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Workspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isTouchBlocked() {
        return touchBlocked;
    }
}

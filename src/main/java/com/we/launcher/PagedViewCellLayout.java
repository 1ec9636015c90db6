package com.we.launcher;

import android.content.Context;
import android.widget.FrameLayout;

/** The layout the drawer's pager measures its pages' spacing with (padded like its pages). */
public class PagedViewCellLayout extends FrameLayout {
    public PagedViewCellLayout(Context context) {
        super(context);
    }
}

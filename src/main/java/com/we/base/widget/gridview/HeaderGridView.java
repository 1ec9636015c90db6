package com.we.base.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/** A GridView whose adapter (HeaderGridAdapter) puts fixed header and footer views around the items. */
public class HeaderGridView extends GridView {
    /** A fixed view, the data its adapter hands out for it, and whether it can be selected. */
    public static class FixedViewInfo {
        public View view;
        public Object data;
        public boolean isSelectable;
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * A drawer row view holding a single text label, which a subclass binds after inflating its
 * layout.
 */
package com.we.news;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NewsNavItem extends LinearLayout {
    public TextView navMenu;

    public NewsNavItem(Context context) {
        super(context);
    }

    public NewsNavItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

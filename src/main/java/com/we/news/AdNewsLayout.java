/*
 * Adds nothing to FrameLayout; its two constructors just pass through so the layout can be
 * inflated from XML.
 */
package com.we.news;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdNewsLayout extends FrameLayout {
    public AdNewsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdNewsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

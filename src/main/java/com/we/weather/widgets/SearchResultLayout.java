/*
 * Plain LinearLayout with one public TextView field, nameText, which this class never sets; it
 * stays null until SearchResultLayout_ binds it after inflating its layout.
 */
package com.we.weather.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A city found by the search.
 */
public class SearchResultLayout extends LinearLayout {
    public SearchResultLayout(Context context) {
        super(context);
    }

    public SearchResultLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView nameText;
}

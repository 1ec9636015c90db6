/*
 * Plain LinearLayout with one public TextView, nameText, left null here; SuggetLocationLayout_
 * sets it after inflating weather_suggest_location.
 */
package com.we.weather.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A suggested city of the search screen.
 */
public class SuggetLocationLayout extends LinearLayout {
    public SuggetLocationLayout(Context context) {
        super(context);
    }

    public SuggetLocationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView nameText;
}

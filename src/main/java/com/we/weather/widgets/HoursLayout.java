package com.we.weather.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One hour's cell of the forecast header: time, icon and temperature.
 */
public class HoursLayout extends LinearLayout {
    public HoursLayout(Context context) {
        super(context);
    }

    public HoursLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView iconImage;
    public TextView timeText;
    public TextView temperatureText;
}

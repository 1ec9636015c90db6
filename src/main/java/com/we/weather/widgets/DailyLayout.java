/*
 * Row view for one forecast day, exposing a day label, a weather icon and a temperature text as
 * public fields that DailyLayout_ fills after inflating weather_daily.
 */
package com.we.weather.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DailyLayout extends LinearLayout {

    public TextView dayText;
    public ImageView iconView;
    public TextView tempText;

    public DailyLayout(Context context) {
        super(context);
    }

    public DailyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gives the full weekday name and the date; "00:00:00" contains no pattern letters, so it is
     * copied as is.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE yyyy-MM-dd 00:00:00", Locale.getDefault());
}

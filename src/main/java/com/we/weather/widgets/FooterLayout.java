/*
 * A plain container whose three public text fields are assigned from outside; neither constructor
 * binds them, so they stay null until something sets them.
 */
package com.we.weather.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The forecast's last row: current temperature, wind and humidity.
 */
public class FooterLayout extends LinearLayout {
    public TextView tempText;
    public TextView windText;
    public TextView humidityText;

    public FooterLayout(Context context) {
        super(context);
    }

    public FooterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

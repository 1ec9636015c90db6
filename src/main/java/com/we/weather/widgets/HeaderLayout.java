package com.we.weather.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.City;

/**
 * The forecast's first row: current conditions over a background in the weather's colour, the next
 * 24 hours and the day's maximum and minimum.
 */
public class HeaderLayout extends LinearLayout {
    public ViewGroup hoursContainer;
    public TextView cityText;
    public TextView descriptionText;
    public TextView temperatureText;
    public TextView maxTemperatureText;
    public TextView minTemperatureText;
    public ImageView backgroundImage;
    public final Paint backgroundPaint = new Paint();

    public HeaderLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /** Shows the page's city and redraws the background with the paint's colour. */
    public void updateWeather(City city) {
        if (city != null) {
            cityText.setText(city.name);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        super.onDraw(canvas);
    }
}

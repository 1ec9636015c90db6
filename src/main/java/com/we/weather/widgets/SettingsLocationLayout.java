package com.we.weather.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.AreaSelectionListener;

/**
 * A saved city's row in the weather settings: name, current temperature and icon, and a remove
 * button (the current-location row shows a location icon instead).
 */
public class SettingsLocationLayout extends LinearLayout {
    public boolean locationFlag;
    public TextView locationText;
    public ImageView iconView;
    public View weatherLayout;
    public TextView weatherTempText;
    public ImageView weatherIconView;
    public View removeView;
    public AreaSelectionListener removeListener;

    public SettingsLocationLayout(Context context) {
        super(context);
    }

    public SettingsLocationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRemoveAreaListener(AreaSelectionListener listener) {
        removeListener = listener;
    }

    public void setLocation(boolean location) {
        locationFlag = location;
    }
}

package com.we.settings.views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One settings row: title, optional summary and an icon on the right. */
public class SettingItemView extends LinearLayout {
    public TextView titleView;
    public TextView summaryView;
    public ImageView iconView;

    public SettingItemView(Context context) {
        super(context);
    }
}

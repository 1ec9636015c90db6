package com.we.settings.views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One cell of the effect grid: the effect's picture over its name. */
public class EffectItemView extends LinearLayout {
    public TextView titleView;
    public ImageView iconView;

    public EffectItemView(Context context) {
        super(context);
    }
}

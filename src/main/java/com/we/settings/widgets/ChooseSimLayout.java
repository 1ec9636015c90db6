package com.we.settings.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One row of the SIM chooser: the SIM's icon and its label. */
public class ChooseSimLayout extends LinearLayout {
    public ImageView simIcon;
    public TextView simLabel;

    public ChooseSimLayout(Context context) {
        super(context);
    }

    public ChooseSimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

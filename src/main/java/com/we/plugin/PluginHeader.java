package com.we.plugin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Header of the account list: avatar, phone number and the free button. Build it with PluginHeader_.create. */
public class PluginHeader extends LinearLayout {

    ImageView avatar;

    TextView phoneNumber;

    TextView freeButton;

    public PluginHeader(Context context) {
        super(context);
    }

    public PluginHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PluginHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

/*
 * One footer row with a title and an action label; both fields are filled by PluginFooterItem_
 * after its layout is inflated.
 */
package com.we.plugin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PluginFooterItem extends LinearLayout {

    TextView title;

    TextView action;

    public PluginFooterItem(Context context) {
        super(context);
    }

    public PluginFooterItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PluginFooterItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

/*
 * Section heading view with a title and subtitle; the fields are set by PluginSeparator_ after its
 * layout is inflated.
 */
package com.we.plugin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PluginSeparator extends LinearLayout {

    public TextView title;

    public TextView subtitle;

    public PluginSeparator(Context context) {
        super(context);
    }

    public PluginSeparator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PluginSeparator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

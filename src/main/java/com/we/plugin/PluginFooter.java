/*
 * Vertical footer container for the plugin list; the content field holds the rows that
 * PluginActivity.showData adds.
 */
package com.we.plugin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PluginFooter extends LinearLayout {

    /**
     * Set by PluginFooter_ from the layout; showData adds one PluginFooterItem per footer entry
     * into it.
     */
    LinearLayout content;

    public PluginFooter(Context context) {
        super(context);
    }

    public PluginFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PluginFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

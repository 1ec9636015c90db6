/*
 * One list row view with an icon, title, value, limit and subtitle; the fields are set by
 * PluginItem_ after its layout is inflated.
 */
package com.we.plugin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class PluginItem extends RelativeLayout {
    /**
     * Day/month/year pattern using the default locale read when the row is built; each row has its
     * own instance.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

    public ImageView icon;

    public TextView title;

    public TextView value;

    public TextView limit;

    public TextView subtitle;

    public PluginItem(Context context) {
        super(context);
    }

    public PluginItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PluginItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

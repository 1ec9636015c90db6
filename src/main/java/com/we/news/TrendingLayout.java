/*
 * A header view with an image and a caption; the fields start empty and are filled by a subclass
 * once its layout is inflated.
 */
package com.we.news;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TrendingLayout extends LinearLayout{
    ImageView trendingImage;
    TextView trendingText;

    public TrendingLayout(Context context) {
        super(context);
    }

    public TrendingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}

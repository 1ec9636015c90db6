package com.we.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Shows the picture to be made the wallpaper, cropped to the screen's shape around its centre. */
public class CropView extends ImageView {
    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}

/*
 * A store grid cell that looks up its thumbnail and download count views once its layout has been
 * inflated; the public fields stay null until then.
 */
package com.we.store;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.launcher.R;

/** One wallpaper cell of a store row: its thumbnail and its download count. */
public class WallpaperLayout extends FrameLayout {
    public ImageView thumbView;
    public TextView countView;

    public WallpaperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The lookup waits for onFinishInflate because the child views do not exist yet while the
        // constructor runs.
        thumbView = (ImageView) findViewById(R.id.thumb);
        countView = (TextView) findViewById(R.id.count_download);
    }
}

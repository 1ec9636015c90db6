/*
 * Shows its drawable through a scale matrix so the image fills the view's width at its own aspect
 * ratio, pinned to the top-left corner. Both constructors select the MATRIX scale type, and
 * setFrame recomputes the scale on every layout.
 */
package com.we.launcher.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BlurImageView extends ImageView {
    public BlurImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ImageView applies a matrix set through setImageMatrix only under the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
    }

    public BlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    // Scales the image to the view's width, anchored at the top-left corner.
    protected boolean setFrame(int left, int top, int right, int bottom) {
        if (getDrawable() == null) {
            return super.setFrame(left, top, right, bottom);
        }
        Matrix matrix = getImageMatrix();
        // Example: a 1080-px-wide frame and a 540-px-wide drawable give scale 2.0, used on both
        // axes so proportions hold.
        float scale = ((float) (right - left)) / getDrawable().getIntrinsicWidth();
        matrix.setScale(scale, scale, 0.0f, 0.0f);
        setImageMatrix(matrix);
        return super.setFrame(left, top, right, bottom);
    }
}

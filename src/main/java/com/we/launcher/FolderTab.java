/*
 * A TextView that draws its own text, centred, with a private Paint, so FolderSmartTab can scale
 * that text through setTextScale without changing the view's text size. setText sets the view's
 * width to the text measured at 1.5 times the base size, so the largest scale still fits. onDraw
 * then draws at whatever size setTextScale last set.
 */
package com.we.launcher;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FolderTab extends TextView {
    private final Rect textBounds = new Rect();
    private final Paint paint = new Paint();
    /**
     * Base text size captured in onFinishInflate; every scale is relative to it. It stays 0 until
     * inflation finishes.
     */
    private float textSize;
    private int textColor = Color.WHITE;
    
    public FolderTab(Context context) {
        super(context);
    }

    public FolderTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FolderTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FolderTab(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        super(context, set, defStyleAttr, defStyleRes);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textSize = super.getTextSize();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        // Drawing always uses textColor, so the TextView's own text color has no effect on what is
        // drawn.
        paint.setColor(textColor);
        paint.setFlags(super.getPaintFlags());
        paint.setTypeface(super.getTypeface());
        paint.setTextSize(textSize);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // The CENTER alignment centres the text horizontally. The baseline, not the middle of the
        // glyphs, sits at half the height.
        canvas.drawText(super.getText().toString(), canvas.getWidth() / 2, super.getHeight() * 0.5f, paint);
    }
    
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // The superclass constructor can call setText before this class's field initialisers run,
        // while paint is still null, so sizing is skipped then.
        if (paint != null) {
            float scaleX = 1.5f;
            paint.setTextSize(textSize * scaleX);
            paint.getTextBounds(getText().toString(), 0, getText().length(), textBounds);

            // The width is measured at the largest scale, 1.5, so the text is not clipped when
            // setTextScale grows it. The cast requires the parent to have given LinearLayout
            // layout params.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.getLayoutParams();
            lp.width = textBounds.width();
            requestLayout();
            // The paint goes back to the base size after measuring, so drawing does not stay
            // enlarged.
            paint.setTextSize(textSize);
            invalidate();
        }
    }

    /**
     * scale multiplies the base text size and alpha applies to the whole view. FolderSmartTab
     * passes a scale from 1 to 1.5 and an alpha of that scale minus 0.5.
     */
    public final void setTextScale(float scale, float alpha) {
        paint.setTextSize(textSize * scale);
        if (getText() != null) {
            String text = getText().toString();
            paint.getTextBounds(text, 0, getText().length(), textBounds);
            setAlpha(alpha);
            invalidate();
        }
    }
}

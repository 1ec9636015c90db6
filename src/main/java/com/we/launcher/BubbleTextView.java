package com.we.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.AppInfo;
import unnamed.IconUtils;

/**
 * An app's icon on the home screen: its picture above its label, with the unread count drawn as a
 * red badge at the icon's top right corner.
 */
public class BubbleTextView extends TextView {
    int badgeCount;
    int installState;
    private boolean textVisible = true;
    private int textColor;
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint badgeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textColor = getCurrentTextColor();
        badgePaint.setColor(0xFFE53935);
        badgeTextPaint.setColor(Color.WHITE);
        badgeTextPaint.setTextAlign(Paint.Align.CENTER);
        badgeTextPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void applyFromAppInfo(AppInfo info) {
        Drawable icon = IconUtils.createIconDrawable(info.iconBitmap);
        setCompoundDrawables(null, icon, null, null);
        setText(info.title);
        setTag(info);
        applyBadge(info.badgeCount);
    }

    public void applyBadge(int count) {
        badgeCount = count;
        invalidate();
    }

    public void setInstallState(int state) {
        installState = state;
    }

    public void setShadowsEnabled(boolean enabled) {
        if (enabled) {
            setShadowLayer(4f, 0f, 1f, 0x88000000);
        } else {
            setShadowLayer(0f, 0f, 0f, 0);
        }
    }

    /** Hides the label while keeping its space, or shows it again in the label colour. */
    public void setTextVisibility(boolean visible) {
        textVisible = visible;
        super.setTextColor(visible ? textColor : Color.TRANSPARENT);
    }

    @Override
    public void setTextColor(int color) {
        textColor = color;
        super.setTextColor(textVisible ? color : Color.TRANSPARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable icon = getCompoundDrawables()[1];
        if (badgeCount > 0 && icon != null) {
            float radius = 9 * getResources().getDisplayMetrics().density;
            float cx = (getWidth() + icon.getBounds().width()) / 2f + getScrollX();
            float cy = getPaddingTop() + radius / 2 + getScrollY();
            canvas.drawCircle(cx, cy, radius, badgePaint);
            String text = badgeCount > 99 ? "99+" : String.valueOf(badgeCount);
            canvas.drawText(text, cx, cy - (badgeTextPaint.ascent() + badgeTextPaint.descent()) / 2, badgeTextPaint);
        }
    }
}

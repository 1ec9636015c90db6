/*
 * Fills a drawer icon from an AppInfo and reports its presses. applyFromAppInfo stores the
 * listener and sets the drawable, label and tag. onTouchEvent calls the listener on each down, and
 * performClick can drop one click. clearSelection and resetPressedState unpress the view, then
 * unlock and refresh its drawable state.
 */
package com.we.launcher;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.talrolor.launcher.R;

import unnamed.AppInfo;

/** An app's icon and label in the drawer; it tells its listener when it is pressed. */
public class PagedViewIcon extends TextView {
    /** Told when an icon is pressed, so that one icon at a time keeps the pressed look. */
    public interface IconSelectionListener {
        void onIconPressed(PagedViewIcon icon);
    }

    /**
     * When set, the next performClick is dropped and the flag cleared, so only one click is lost
     * per setting.
     */
    boolean ignoreNextClick;
    boolean lockDrawableState;
    private IconSelectionListener listener;

    public PagedViewIcon(Context context) {
        super(context);
    }

    public PagedViewIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call replaces the listener. The bitmap is bounded to an app_icon_size square (48 px
     * gives 0,0,48,48) and shown above the text, and getTag later yields this AppInfo.
     */
    public void applyFromAppInfo(AppInfo info, boolean scaleUp, IconSelectionListener listener) {
        this.listener = listener;
        int size = getResources().getDimensionPixelSize(R.dimen.app_icon_size);
        BitmapDrawable icon = new BitmapDrawable(getResources(), info.iconBitmap);
        icon.setBounds(0, 0, size, size);
        setCompoundDrawables(null, icon, null, null);
        setText(info.title);
        setTag(info);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down of a gesture notifies, before the TextView handles it; with a null
        // listener it is skipped.
        if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onIconPressed(this);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        if (ignoreNextClick) {
            ignoreNextClick = false;
            return false;
        }
        return super.performClick();
    }

    public void clearSelection() {
        resetPressedState();
    }

    public void resetDrawableState() {
        lockDrawableState = false;
        refreshDrawableState();
    }

    public void resetPressedState() {
        setPressed(false);
        resetDrawableState();
    }
}

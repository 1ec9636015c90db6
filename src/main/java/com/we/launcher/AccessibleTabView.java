/*
 * Provides a TextView tab whose key presses and releases both go to the same static handler with
 * this view, the key code and the event. A true result consumes the event and skips TextView's own
 * handling. The constructors only forward to TextView's.
 */
package com.we.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

import unnamed.KeyHandler;

/**
 * A TextView that offers key events to KeyHandler first. The default handling runs only when
 * handleKeyEvent returns false.
 */
public class AccessibleTabView extends TextView {

    public AccessibleTabView(final Context context) {
        super(context);
    }

    public AccessibleTabView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public AccessibleTabView(final Context context, final AttributeSet attrs, final int i) {
        super(context, attrs, i);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (KeyHandler.handleKeyEvent(this, keyCode, event))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // Key-up goes through the same call as key-down, so the handler has to tell the two apart
        // from the event itself.
        if (KeyHandler.handleKeyEvent(this, keyCode, event))
            return true;
        return super.onKeyUp(keyCode, event);
    }

}

/*
 * A settings row that holds a toggle switch; a subclass inflates the row's layout and binds the
 * switch into switchButton.
 */
package com.we.news;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.we.base.widget.switchbutton.SwitchButton;

public class PictureSetting extends LinearLayout{

    SwitchButton switchButton;

    public PictureSetting(Context context) {
        super(context);
    }

    public PictureSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

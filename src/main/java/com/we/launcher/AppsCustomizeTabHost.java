package com.we.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The drawer's pane over the home screen (id apps_customize_pane): it holds the drawer's pager
 * (AppsCustomizePagedView) with the all-apps page and the folder pages. inTransition: the pane is
 * animating in or out, and the pagers sync their pages at once meanwhile.
 */
public class AppsCustomizeTabHost extends FrameLayout {
    boolean inTransition;

    public AppsCustomizeTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

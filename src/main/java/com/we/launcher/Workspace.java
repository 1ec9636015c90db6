package com.we.launcher;

import android.content.Context;
import android.util.AttributeSet;

/** The home screen's pages (CellLayouts), swiped sideways. */
public class Workspace extends PagedView {
    Launcher launcher;
    boolean touchBlocked;

    public Workspace(Context context) {
        this(context, null);
    }

    public Workspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Workspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Moves the pages while they scroll, with the screen effect chosen in the settings. */
    final unnamed.ScreenEffectAnimator effectAnimator = new unnamed.CubeTransformer(new unnamed.PageHost() {
        public android.view.View getPageAt(int index) {
            return Workspace.this.getPageAt(index);
        }

        public int getCurrentPage() {
            return currentPage;
        }
    });

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int width = getWidth();
        if (width > 0) {
            effectAnimator.setEffect(com.we.settings.activities.EffectSettingActivity.loadSavedEffect());
            effectAnimator.onPageScrolled(l / width, (l % width) / (float) width, l % width);
        }
    }

    public boolean isTouchBlocked() {
        return touchBlocked;
    }
}

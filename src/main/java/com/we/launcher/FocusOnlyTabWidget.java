package com.we.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabWidget;

/**
 * A TabWidget that passes the focus it gains on to its selected tab.
 */
public class FocusOnlyTabWidget extends TabWidget {

    public FocusOnlyTabWidget(Context context) {
        super(context);
    }

    public FocusOnlyTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusOnlyTabWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the selected tab, or null if no tab is selected.
     */
    public View getSelectedTab() {
        // The first selected tab in index order is returned.
        int tabCount = getTabCount();
        for (int i = 0; i < tabCount; i++) {
            View tab = getChildTabViewAt(i);
            if (tab.isSelected()) {
                return tab;
            }
        }
        return null;
    }

    /**
     * When this view gains focus, the focus is handed to the selected tab.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only focus gained by this widget itself is forwarded, and only when it has at least one
        // tab.
        if (view == this && hasFocus && getTabCount() > 0) {
            getSelectedTab().requestFocus();
        }
    }
}

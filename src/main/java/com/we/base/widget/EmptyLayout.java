package com.we.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrolor.launcher.R;

/**
 * Stands in for a list while it has nothing to show. Types: 1 no network, 2 loading failed, 3 loading.
 */
public class EmptyLayout extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView messageView;

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        messageView = new TextView(context);
        addView(progressBar);
        addView(messageView);
        setVisibility(GONE);
    }

    public void setType(int type) {
        progressBar.setVisibility(type == 3 ? VISIBLE : GONE);
        messageView.setText(type == 1 ? R.string.state_error_network : type == 2 ? R.string.state_error_general
                : R.string.state_loading);
    }

    /** Hides content and shows this layout in its place. */
    public void showEmpty(View content) {
        content.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    public void showContent(View content) {
        setVisibility(GONE);
        content.setVisibility(VISIBLE);
    }
}

package com.we.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.launcher.R;

/**
 * Shows either its content (the children from the layout), a loading image, an empty text or an error
 * text that retries when tapped.
 */
public class MultiStateView extends FrameLayout {
    public enum ViewState { LOADING, CONTENT, EMPTY, ERROR_NETWORK, ERROR_GENERAL }

    private final ImageView loadingView;
    private final TextView messageView;
    private ViewState state = ViewState.CONTENT;
    private OnClickListener retryListener;

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ImageView(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null && state != ViewState.EMPTY) {
                    setState(ViewState.LOADING);
                    retryListener.onClick(v);
                }
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(loadingView, params);
        addView(messageView, params);
        setState(ViewState.CONTENT);
    }

    public void setThumbLoading(int drawableRes) {
        loadingView.setImageResource(drawableRes);
    }

    public void setOnTapToRetryClickListener(OnClickListener listener) {
        retryListener = listener;
    }

    public ViewState getState() {
        return state;
    }

    /** Hidden content stays laid out (INVISIBLE), so that its images get a size and load. */
    public void setState(ViewState state) {
        this.state = state;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == loadingView ? visible(state == ViewState.LOADING)
                    : child == messageView ? visible(state != ViewState.LOADING && state != ViewState.CONTENT)
                    : state == ViewState.CONTENT ? VISIBLE : INVISIBLE);
        }
        messageView.setText(state == ViewState.EMPTY ? R.string.state_empty
                : state == ViewState.ERROR_NETWORK ? R.string.state_error_network : R.string.state_error_general);
    }

    private static int visible(boolean shown) {
        return shown ? VISIBLE : GONE;
    }
}

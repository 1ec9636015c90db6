/*
 * A vertical, centred container that shows one of four states: hidden, loading, empty data or
 * network error. The first state comes from the styled attribute and defaults to hidden. Each
 * setState call swaps the children for that state's layout and shows the view. Hidden and unknown
 * values hide the view instead.
 */
package com.talrolor.soccer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.talrolor.launcher.R;

public class StateView extends LinearLayout {

    // states
    public static final int STATE_GONE = 0x0;
    public static final int STATE_LOADING = 0x1;
    public static final int STATE_EMPTY_DATA = 0x2;
    public static final int STATE_ERROR = 0x3;

    public interface OnRefreshStateListener {
    }

    private OnRefreshStateListener listener;

    /**
     * Holds one of the STATE_ constants. Any other value behaves like STATE_GONE.
     */
    private int state;
    private Context context;

    public StateView(Context context) {
        super(context);
        this.context = context;

        // hide layout
        state = STATE_GONE;
        updateView();
        initLayout();
    }

    public StateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // parse attributes
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.StateView, 0, 0);
        try {
            // Reads index 0 of the StateView styleable array. A missing value gives 0, which is
            // STATE_GONE.
            state = typedArray.getInt(0, 0);  // default state is STATE_GONE
        } finally {
            // recycle the TypedArray
            typedArray.recycle();
        }

        // updateView runs before initLayout, but the orientation and gravity still apply to the
        // inflated children because layout happens later.
        updateView();
        initLayout();
    }

    public void setOnRefreshStateListener(OnRefreshStateListener listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    /**
     * Rebuilds the layout even when the state is unchanged, so setting LOADING twice inflates a
     * new progress bar.
     */
    public void setState(int state) {
        this.state = state;
        updateView();
    }

    private void updateView() {

        switch (state) {
            // Hiding keeps the previous children, which the next visible state replaces.
            case STATE_GONE:
                setVisibility(GONE);
                break;
            case STATE_LOADING:
                // reset content of view
                removeAllViews();
                // inflate specific layout for this state
                inflate(context, R.layout.view_state_loading, this);
                setVisibility(VISIBLE);
                ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_loading);
                // findViewById searches the children just inflated, so the loading layout has to
                // provide progress_loading.
                progressBar.setIndeterminate(true);
                break;
            case STATE_EMPTY_DATA:
                // reset content of view
                removeAllViews();
                // inflate specific layout for this state
                inflate(context, R.layout.view_state_empty_data, this);
                setVisibility(VISIBLE);

                break;
            case STATE_ERROR:
                // reset content of view
                removeAllViews();
                // inflate specific layout for this state
                inflate(context, R.layout.view_state_network_error, this);
                setVisibility(VISIBLE);

                break;
            default:
                setVisibility(GONE);
                break;
        }

    }

    private void initLayout() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

    }

}

/*
 * A LinearLayout that applies a HolographicEffect and state-list image updates to one child
 * ImageView, found by the id at attribute index 0, while adding a stateHotwordOn state of its own.
 * Touch and focus listeners refresh the drawable state only when pressed or focused actually
 * changes. drawableStateChanged then passes the layout's full state to the child image. The child
 * is looked up on the first draw, so state changes made before any draw do not reach it.
 */
package com.we.launcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrolor.launcher.R;

import unnamed.HolographicEffect;

public class HolographicLinearLayout extends LinearLayout {
    private boolean hotwordOn;
    private final HolographicEffect holoEffect;

    /**
     * Child id read from attribute index 0, or -1 when the attribute is unset.
     */
    private int imageViewId;
    private ImageView imageView;

    public HolographicLinearLayout(Context context) {
        this(context, null);
    }

    public HolographicLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HolographicLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.HolographicLinearLayout,
                        defStyle, 0);
        imageViewId = a.getResourceId(0, -1);
        hotwordOn = a.getBoolean(1, false);
        a.recycle();

        // A LinearLayout skips onDraw by default. Drawing is enabled here because onDraw is where
        // the child image is found and the effect is applied.
        setWillNotDraw(false);
        holoEffect = new HolographicEffect(context);
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                if (isPressed() != wasPressed) {
                    wasPressed = isPressed();
                    refreshDrawableState();
                }
                // Returns false so the touch still reaches the normal press and click handling.
                return false;
            }
        });

        setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                if (isFocused() != wasFocused) {
                    wasFocused = isFocused();
                    refreshDrawableState();
                }
            }
        });
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Until the first onDraw has found the child, state changes skip the effect and the image
        // update.
        if (imageView != null) {
            holoEffect.apply(imageView);
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof StateListDrawable) {
                StateListDrawable stateList = (StateListDrawable) drawable;
                // The layout's own state, not the child's, goes to the child's state list, so
                // pressing anywhere on the row changes the image.
                int[] drawableState = getDrawableState();
                stateList.setState(drawableState);
                stateList.invalidateSelf();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (imageView == null) {
            // The child is found once and cached. If no child has imageViewId, the field stays
            // null and the next draw searches again.
            imageView = (ImageView) findViewById(imageViewId);
        }
        holoEffect.apply(imageView);
    }

    public void setHotwordState(boolean on) {
        if (on != hotwordOn) {
            // Refreshes only on a real change. The refresh rebuilds the state through
            // onCreateDrawableState.
            hotwordOn = on;
            refreshDrawableState();
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so that mergeDrawableStates has room to add stateHotwordOn.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (hotwordOn) {
            mergeDrawableStates(drawableState, new int[] { R.attr.stateHotwordOn });
        }
        return drawableState;
    }

    private boolean wasPressed;
    private boolean wasFocused;
}

/*
 * An ImageView that runs a HolographicEffect over itself whenever its drawable state changes or it
 * draws, and adds a custom stateHotwordOn state while hotword mode is on. The touch and focus
 * listeners compare isPressed and isFocused against the last values they saw, and refresh the
 * drawable state only when something has changed. drawableStateChanged then pushes the new state
 * into the image when it is a StateListDrawable.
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

import com.talrolor.launcher.R;

import unnamed.HolographicEffect;

public class HolographicImageView extends ImageView {

    private final HolographicEffect holoEffect;

    /**
     * Starts from index 1 of the HolographicLinearLayout styleable, with false as the default. It
     * decides whether onCreateDrawableState adds stateHotwordOn.
     */
    private boolean hotwordOn;

    public HolographicImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HolographicImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        holoEffect = new HolographicEffect(context);
        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.HolographicLinearLayout,
                        defStyle, 0);
        hotwordOn = a.getBoolean(1, false);
        a.recycle();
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
        holoEffect.apply(this);

        Drawable drawable = getDrawable();
        if (drawable instanceof StateListDrawable) {
            StateListDrawable stateList = (StateListDrawable) drawable;
            int[] drawableState = getDrawableState();
            // The image's state list receives this view's full state, including stateHotwordOn, so
            // it shows the matching image.
            stateList.setState(drawableState);
            stateList.invalidateSelf();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        holoEffect.apply(this);
    }

    public void setHotwordState(boolean on) {
        // Refreshes only on a real change. The refresh rebuilds the state through
        // onCreateDrawableState.
        if (on != hotwordOn) {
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

    /**
     * Last pressed and focused values seen by the listeners, used to skip refreshes that would
     * change nothing.
     */
    private boolean wasPressed;
    private boolean wasFocused;
}

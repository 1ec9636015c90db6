package com.talrolor.lunarcalendar.ui.widget.wheelpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.talrolor.launcher.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A wheel of items (app:wheel_data, or setData) shown by their text; turning it reports the item
 * and its position.
 */
public class WheelPicker extends NumberPicker implements NumberPicker.OnValueChangeListener {

    public interface OnItemSelectedListener {
        void onPickerItemSelected(WheelPicker picker, Object data, int position);
    }

    private List<?> data = new ArrayList<>();
    private OnItemSelectedListener listener;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelPicker);
        int items = a.getResourceId(R.styleable.WheelPicker_wheel_data, 0);
        a.recycle();
        if (items != 0) {
            setData(Arrays.asList(getResources().getStringArray(items)));
        }
    }

    public void setData(List<?> data) {
        this.data = data;
        String[] labels = new String[data.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(data.get(i));
        }
        // the labels must never be fewer than the range, so they are dropped while it changes
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, labels.length - 1));
        setDisplayedValues(labels.length > 0 ? labels : null);
    }

    public void setSelectedItemPosition(int position) {
        setValue(position);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (listener != null && newVal < data.size()) {
            listener.onPickerItemSelected(this, data.get(newVal), newVal);
        }
    }
}

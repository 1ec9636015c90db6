package com.talrolor.lunarcalendar.ui.widget.wheelpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.talrolor.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of the whole numbers from app:wheel_min to app:wheel_max (or setRange); items are
 * Integers.
 */
public class WheelNumberPicker extends WheelPicker {

    private int min;

    public WheelNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelNumberPicker);
        setRange(a.getInt(R.styleable.WheelNumberPicker_wheel_min, 1), a.getInt(R.styleable.WheelNumberPicker_wheel_max, 31));
        a.recycle();
    }

    public void setRange(int min, int max) {
        this.min = min;
        List<Integer> numbers = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            numbers.add(i);
        }
        setData(numbers);
    }

    public void setSelectedItem(int number) {
        setSelectedItemPosition(number - min);
    }
}

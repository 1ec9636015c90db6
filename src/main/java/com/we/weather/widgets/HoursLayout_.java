/*
 * Fills one hour cell of the forecast header. A view built by create or from XML inflates
 * weather_hours into itself on its first onFinishInflate, then sets iconImage, timeText and
 * temperatureText, which are null until then.
 */
package com.we.weather.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.talrolor.launcher.R;

import unnamed.Injectable;
import unnamed.InjectionHelper;
import unnamed.ViewFinder;

/**
 * Inflates weather_hours into itself once and binds its views.
 */
public final class HoursLayout_ extends HoursLayout implements ViewFinder, Injectable {

    private boolean initialized = false;
    private final InjectionHelper viewBinder = new InjectionHelper();

    private HoursLayout_(Context context) {
        super(context);
        initBinder();
    }

    public HoursLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBinder();
    }

    public static HoursLayout create(Context context) {
        HoursLayout_ view = new HoursLayout_(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public final void onFinishInflate() {
        // Guarded because create calls onFinishInflate directly; any further call would otherwise
        // inflate weather_hours into this view again and add a second set of children.
        if (!initialized) {
            initialized = true;
            inflate(getContext(), R.layout.weather_hours, this);
            viewBinder.inject(this);
        }
        super.onFinishInflate();
    }

    private void initBinder() {
        InjectionHelper previousBinder = InjectionHelper.replace(viewBinder);
        InjectionHelper.register(this);
        InjectionHelper.replace(previousBinder);
    }

    @Override
    public void injectViews(ViewFinder finder) {
        iconImage = finder.findViewById(R.id.img_weather);
        timeText = finder.findViewById(R.id.tv_time);
        temperatureText = finder.findViewById(R.id.tv_temp);
    }
}

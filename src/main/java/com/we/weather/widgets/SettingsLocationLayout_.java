/*
 * Gives a saved-city row its child views. The first onFinishInflate, reached from create or after
 * XML inflation, inflates weather_setting_location into the row and sets the six view fields of
 * SettingsLocationLayout. locationFlag and removeListener are not touched here; callers set them
 * through setLocation and setOnRemoveAreaListener.
 */
package com.we.weather.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.talrolor.launcher.R;

import unnamed.Injectable;
import unnamed.InjectionHelper;
import unnamed.ViewFinder;

/**
 * Inflates weather_setting_location into itself once and binds its views.
 */
public final class SettingsLocationLayout_ extends SettingsLocationLayout implements ViewFinder, Injectable {

    private boolean initialized = false;
    private final InjectionHelper viewBinder = new InjectionHelper();

    private SettingsLocationLayout_(Context context) {
        super(context);
        initBinder();
    }

    public SettingsLocationLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBinder();
    }

    /**
     * Returns the base type, and the instance is already inflated and bound when it comes back.
     */
    public static SettingsLocationLayout create(Context context) {
        SettingsLocationLayout_ view = new SettingsLocationLayout_(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public final void onFinishInflate() {
        if (!initialized) {
            initialized = true;
            inflate(getContext(), R.layout.weather_setting_location, this);
            viewBinder.inject(this);
        }
        // Runs on every call, outside the guard, so LinearLayout's own handling is never skipped.
        super.onFinishInflate();
    }

    private void initBinder() {
        InjectionHelper previousBinder = InjectionHelper.replace(viewBinder);
        InjectionHelper.register(this);
        InjectionHelper.replace(previousBinder);
    }

    @Override
    public void injectViews(ViewFinder finder) {
        locationText = finder.findViewById(R.id.tv_name);
        iconView = finder.findViewById(R.id.img_location);
        weatherLayout = finder.findViewById(R.id.weather_ll);
        weatherTempText = finder.findViewById(R.id.tv_temp);
        weatherIconView = finder.findViewById(R.id.img_weather);
        removeView = finder.findViewById(R.id.remove_tv);
    }
}

/*
 * Inflates a suggested-city row. create builds one in code and calls onFinishInflate itself, while
 * XML inflation uses the public constructor and the framework's call. Either way, the first call
 * inflates weather_suggest_location and binds nameText.
 */
package com.we.weather.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.talrolor.launcher.R;

import unnamed.Injectable;
import unnamed.InjectionHelper;
import unnamed.ViewFinder;

/**
 * Inflates weather_suggest_location into itself once and binds its views.
 */
public final class SuggetLocationLayout_ extends SuggetLocationLayout implements ViewFinder, Injectable {

    private boolean initialized = false;
    private final InjectionHelper viewBinder = new InjectionHelper();

    /**
     * Private because only create uses it; nothing else would trigger onFinishInflate for a view
     * built in code.
     */
    private SuggetLocationLayout_(Context context) {
        super(context);
        initBinder();
    }

    public SuggetLocationLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBinder();
    }

    public static SuggetLocationLayout create(Context context) {
        SuggetLocationLayout_ view = new SuggetLocationLayout_(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public final void onFinishInflate() {
        // Without this guard a second call would inflate weather_suggest_location into the same
        // view again and add its children twice.
        if (!initialized) {
            initialized = true;
            inflate(getContext(), R.layout.weather_suggest_location, this);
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
        nameText = finder.findViewById(R.id.tv_name);
    }
}

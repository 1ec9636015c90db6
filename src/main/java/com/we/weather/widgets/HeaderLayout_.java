/*
 * Builds the header either from XML, through the public constructor, or in code through create,
 * and in both cases inflates weather_header into itself before filling the view fields of
 * HeaderLayout. The initialized flag lets only the first onFinishInflate do that work, so the
 * fields are set once. Until then they are null, and updateWeather with a non-null city would fail
 * on cityText.
 */
package com.we.weather.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.talrolor.launcher.R;

import unnamed.Injectable;
import unnamed.InjectionHelper;
import unnamed.ViewFinder;

/**
 * Inflates weather_header into itself once and binds its views.
 */
public final class HeaderLayout_ extends HeaderLayout implements ViewFinder, Injectable {

    private boolean initialized = false;
    private final InjectionHelper viewBinder = new InjectionHelper();

    private HeaderLayout_(Context context) {
        super(context);
        initBinder();
    }

    public HeaderLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBinder();
    }

    public static HeaderLayout create(Context context) {
        // The Context-only constructor is private, so create is the only way to build one in code.
        // No inflater will call onFinishInflate for such a view, hence the direct call here.
        HeaderLayout_ view = new HeaderLayout_(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public final void onFinishInflate() {
        if (!initialized) {
            initialized = true;
            inflate(getContext(), R.layout.weather_header, this);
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
        hoursContainer = finder.findViewById(R.id.hours_ll);
        cityText = finder.findViewById(R.id.tv_city);
        descriptionText = finder.findViewById(R.id.tv_description);
        temperatureText = finder.findViewById(R.id.tv_temp);
        maxTemperatureText = finder.findViewById(R.id.tv_temp_max);
        minTemperatureText = finder.findViewById(R.id.tv_temp_min);
        backgroundImage = finder.findViewById(R.id.img_background);
    }
}

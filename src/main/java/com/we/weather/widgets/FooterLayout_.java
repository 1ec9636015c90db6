/*
 * Concrete footer view that inflates weather_footer into itself once and binds the inherited
 * tempText, windText and humidityText fields by id. create builds one from code and triggers the
 * same one-time inflation that XML inflation gets through onFinishInflate.
 */
package com.we.weather.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talrolor.launcher.R;

import unnamed.InjectionHelper;
import unnamed.Injectable;
import unnamed.ViewFinder;

public final class FooterLayout_ extends FooterLayout
    implements ViewFinder, Injectable
{

    /**
     * Set on the first onFinishInflate so later calls skip inflation and binding.
     */
    private boolean initialized = false;
    private final InjectionHelper viewBinder = new InjectionHelper();

    private FooterLayout_(Context context) {
        super(context);
        initBinder();
    }

    public FooterLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBinder();
    }



    /**
     * Calls onFinishInflate by hand because views built in code do not get that callback from the
     * framework.
     */
    public static FooterLayout create(Context context) {
        FooterLayout_ view = new FooterLayout_(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public final void onFinishInflate() {
        if (!initialized) {
            initialized = true;
            inflate(getContext(), R.layout.weather_footer, this);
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
        // These ids must exist in weather_footer, or the fields remain null.
        tempText = ((TextView) finder.findViewById(R.id.temp));
        windText = ((TextView) finder.findViewById(R.id.wind));
        humidityText = ((TextView) finder.findViewById(R.id.humidity));
    }

}

/*
 * Concrete forecast-day row that inflates weather_daily into itself once and binds dayText,
 * iconView and tempText by id. create builds one from code and triggers the same inflation, which
 * XML inflation gets through the framework's onFinishInflate.
 */
package com.we.weather.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.launcher.R;

import unnamed.InjectionHelper;
import unnamed.Injectable;
import unnamed.ViewFinder;

public final class DailyLayout_ extends DailyLayout
    implements ViewFinder, Injectable
{

    /**
     * Keeps onFinishInflate from inflating twice, for example after create has already called it.
     */
    private boolean initialized = false;
    private final InjectionHelper viewBinder = new InjectionHelper();

    private DailyLayout_(Context context) {
        super(context);
        initBinder();
    }

    public DailyLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBinder();
    }



    /**
     * Code-built views get no framework onFinishInflate, so it is called here to inflate the
     * children before returning.
     */
    public static DailyLayout create(Context context) {
        DailyLayout_ view = new DailyLayout_(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public final void onFinishInflate() {
        if (!initialized) {
            initialized = true;
            inflate(getContext(), R.layout.weather_daily, this);
            viewBinder.inject(this);
        }
        super.onFinishInflate();
    }

    /**
     * Registers with this view's own binder, then restores whichever binder was current before.
     */
    private void initBinder() {
        InjectionHelper previousBinder = InjectionHelper.replace(viewBinder);
        InjectionHelper.register(this);
        InjectionHelper.replace(previousBinder);
    }

    @Override
    public void injectViews(ViewFinder finder) {
        dayText = ((TextView) finder.findViewById(R.id.tv_day));
        iconView = ((ImageView) finder.findViewById(R.id.img_weather));
        tempText = ((TextView) finder.findViewById(R.id.tv_temp));
    }

}

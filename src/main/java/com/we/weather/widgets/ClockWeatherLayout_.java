/*
 * Concrete clock widget that inflates clock_widget into itself and fills the view fields of
 * ClockWeatherLayout. Binding happens once, in onFinishInflate, whether the view comes from XML or
 * from create. The three text setters do not apply text directly; they post a Runnable through
 * MainThreadRunner that later calls the base setter.
 */
package com.we.weather.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolor.launcher.R;

import unnamed.InjectionHelper;
import unnamed.Injectable;
import unnamed.MainThreadRunner;
import unnamed.ViewFinder;

public final class ClockWeatherLayout_ extends ClockWeatherLayout
    implements ViewFinder, Injectable
{

    /**
     * Guards against inflating twice: create calls onFinishInflate by hand, and the flag makes any
     * further call skip the inflation.
     */
    private boolean initialized = false;
    private final InjectionHelper viewBinder = new InjectionHelper();

    private ClockWeatherLayout_(Context context) {
        super(context);
        initBinder();
    }

    public ClockWeatherLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBinder();
    }

    public ClockWeatherLayout_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBinder();
    }

    /**
     * Views built in code get no framework onFinishInflate call, so it is made here so that the
     * children exist before the view is returned.
     */
    public static ClockWeatherLayout create(Context context) {
        ClockWeatherLayout_ view = new ClockWeatherLayout_(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public final void onFinishInflate() {
        if (!initialized) {
            initialized = true;
            inflate(getContext(), R.layout.clock_widget, this);
            viewBinder.inject(this);
        }
        super.onFinishInflate();
    }

    /**
     * Registers this view with its own binder, restoring the previously current binder right
     * after.
     */
    private void initBinder() {
        InjectionHelper previousBinder = InjectionHelper.replace(viewBinder);
        InjectionHelper.register(this);
        InjectionHelper.replace(previousBinder);
    }

    @Override
    public void injectViews(ViewFinder finder) {
        // These ids must exist in clock_widget, or the matching base-class setters hit null
        // fields.
        time = ((TextView) finder.findViewById(R.id.time));
        date_location = ((TextView) finder.findViewById(R.id.date_location));
        date_lunar = ((TextView) finder.findViewById(R.id.date_lunar));
        weather_temp = ((TextView) finder.findViewById(R.id.weather_temp));
        txt_state = ((TextView) finder.findViewById(R.id.txt_state));
        txt_location = ((TextView) finder.findViewById(R.id.txt_location));
        weather_icon = ((ImageView) finder.findViewById(R.id.weather_icon));
        weather = finder.findViewById(R.id.weather);
        clock = finder.findViewById(R.id.clock);
        weather_info = ((LinearLayout) finder.findViewById(R.id.weather_info));
    }

    @Override
    public void setDate(final String arg0) {
        // The argument is final so the posted Runnable can capture it, and the text changes only
        // when the Runnable runs.
        MainThreadRunner.post("", new Runnable() {
            @Override
            public void run() {
                ClockWeatherLayout_.super.setDate(arg0);
            }
        });
    }

    @Override
    public void setLunarDate(final String content) {
        MainThreadRunner.post("", new Runnable() {
            @Override
            public void run() {
                ClockWeatherLayout_.super.setLunarDate(content);
            }
        });
    }

    @Override
    public void setTime(final String arg0) {
        MainThreadRunner.post("", new Runnable() {
            @Override
            public void run() {
                ClockWeatherLayout_.super.setTime(arg0);
            }
        });
    }

}

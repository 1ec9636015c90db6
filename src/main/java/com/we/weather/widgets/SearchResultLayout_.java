/*
 * Turns a SearchResultLayout into a filled row. Whether built by create or from XML, the first
 * onFinishInflate inflates weather_search_result into the view and binds nameText to tv_name;
 * later calls only reach the superclass.
 */
package com.we.weather.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.talrolor.launcher.R;

import unnamed.Injectable;
import unnamed.InjectionHelper;
import unnamed.ViewFinder;

/**
 * Inflates weather_search_result into itself once and binds its views.
 */
public final class SearchResultLayout_ extends SearchResultLayout implements ViewFinder, Injectable {

    private boolean initialized = false;
    private final InjectionHelper viewBinder = new InjectionHelper();

    private SearchResultLayout_(Context context) {
        super(context);
        initBinder();
    }

    public SearchResultLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBinder();
    }

    public static SearchResultLayout create(Context context) {
        SearchResultLayout_ view = new SearchResultLayout_(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public final void onFinishInflate() {
        if (!initialized) {
            initialized = true;
            inflate(getContext(), R.layout.weather_search_result, this);
            viewBinder.inject(this);
        }
        super.onFinishInflate();
    }

    private void initBinder() {
        // The helper's current binder is swapped for this view's own only around register, and the
        // previous one is put back right after, so the swap never outlasts the constructor.
        InjectionHelper previousBinder = InjectionHelper.replace(viewBinder);
        InjectionHelper.register(this);
        InjectionHelper.replace(previousBinder);
    }

    @Override
    public void injectViews(ViewFinder finder) {
        nameText = finder.findViewById(R.id.tv_name);
    }
}

/*
 * Inflates the customize header layout into this view and binds its image and text. Both public
 * constructors register with the view injector, but the layout is inflated and the fields are
 * bound only when onFinishInflate runs, and only on its first call.
 */
package com.we.news;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.launcher.R;

import unnamed.ViewFinder;
import unnamed.Injectable;
import unnamed.InjectionHelper;

public final class TrendingLayout_ extends TrendingLayout implements ViewFinder, Injectable {
    private boolean inflated = false;
    private final InjectionHelper viewInjector = new InjectionHelper();

    public TrendingLayout_(final Context context) {
        super(context);
        init();
    }

    public TrendingLayout_(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    @Override
    public final void onFinishInflate() {
        // Without this flag, a second onFinishInflate would attach a duplicate copy of the layout.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.news_customize_header, this);
            // Injection runs after inflation so the lookups find the new children.
            viewInjector.inject((ViewFinder) this);
        }
        super.onFinishInflate();
    }

    private void init() {
        final InjectionHelper previous =
            InjectionHelper.replace(viewInjector);
        InjectionHelper.register((Injectable) this);
        InjectionHelper.replace(previous);
    }

    @Override
    public final void injectViews(final ViewFinder finder) {
        trendingImage = (ImageView) finder.findViewById(R.id.img_trending);
        trendingText = (TextView) finder.findViewById(R.id.txt_trending);
    }
}

/*
 * Inflates the drawer row layout into this view and binds its label, in the same order as the
 * other views here: inflate once, then inject. In code, the private constructor is reached only
 * through create, which calls onFinishInflate itself; from XML, the framework calls it.
 */
package com.we.news;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talrolor.launcher.R;

import unnamed.ViewFinder;
import unnamed.Injectable;
import unnamed.InjectionHelper;

public final class NewsNavItem_ extends NewsNavItem implements ViewFinder, Injectable {
    private boolean inflated = false;
    private final InjectionHelper viewInjector = new InjectionHelper();

    private NewsNavItem_(final Context context) {
        super(context);
        init();
    }

    public NewsNavItem_(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public static NewsNavItem create(final Context context) {
        final NewsNavItem_ newsNavItem_ = new NewsNavItem_(context);
        newsNavItem_.onFinishInflate();
        return newsNavItem_;
    }

    @Override
    public final void onFinishInflate() {
        // Stops a second onFinishInflate call from adding the row layout again.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.news_nav_item, this);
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
        navMenu = (TextView) finder.findViewById(R.id.nav_menu);
    }
}

/*
 * Builds section title rows: the constructor inflates the title layout into the view itself and
 * injects, binding categoryView so setCategory can be called as soon as build returns.
 */
package com.we.settings.views;

import android.content.Context;

import com.talrolor.launcher.R;

import unnamed.Injectable;
import unnamed.InjectionHelper;
import unnamed.ViewFinder;

/** Inflates the section title layout into a HeaderItemView and binds its view. */
public final class HeaderItemView_ extends HeaderItemView implements ViewFinder, Injectable {
    private final InjectionHelper helper = new InjectionHelper();

    public HeaderItemView_(Context context) {
        super(context);
        InjectionHelper previous = InjectionHelper.replace(helper);
        InjectionHelper.register(this);
        // The previous helper is restored right after registering and before inflation, so only
        // the registration sees this view's helper.
        InjectionHelper.replace(previous);
        inflate(context, R.layout.settings_category_item, this);
        helper.inject(this);
    }

    public static HeaderItemView build(Context context) {
        return new HeaderItemView_(context);
    }

    @Override
    public void injectViews(ViewFinder finder) {
        categoryView = finder.findViewById(R.id.category_tv);
    }
}

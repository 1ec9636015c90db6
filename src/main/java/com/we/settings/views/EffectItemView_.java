/*
 * Builds effect grid cells: the constructor inflates the cell layout into the view itself and then
 * injects, which fills titleView and iconView, so a cell from build is ready to fill.
 */
package com.we.settings.views;

import android.content.Context;

import com.talrolor.launcher.R;

import unnamed.Injectable;
import unnamed.InjectionHelper;
import unnamed.ViewFinder;

/** Inflates the effect cell layout into an EffectItemView and binds its views. */
public final class EffectItemView_ extends EffectItemView implements ViewFinder, Injectable {
    private final InjectionHelper helper = new InjectionHelper();

    public EffectItemView_(Context context) {
        super(context);
        InjectionHelper previous = InjectionHelper.replace(helper);
        InjectionHelper.register(this);
        InjectionHelper.replace(previous);
        // Inflation must come before inject, since the title and icon views can only be found once
        // the layout is inside this view.
        inflate(context, R.layout.effect_item, this);
        helper.inject(this);
    }

    public static EffectItemView build(Context context) {
        return new EffectItemView_(context);
    }

    @Override
    public void injectViews(ViewFinder finder) {
        titleView = finder.findViewById(R.id.title_tv);
        iconView = finder.findViewById(R.id.icon_iv);
    }
}

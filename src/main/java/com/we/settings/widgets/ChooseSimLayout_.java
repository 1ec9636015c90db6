/*
 * Builds SIM chooser rows: the constructor inflates the row layout into the view itself and then
 * injects, which fills simIcon and simLabel, so a row from build is ready to fill.
 */
package com.we.settings.widgets;

import android.content.Context;

import com.talrolor.launcher.R;

import unnamed.Injectable;
import unnamed.InjectionHelper;
import unnamed.ViewFinder;

/** Inflates the row layout into a ChooseSimLayout and binds its views. */
public final class ChooseSimLayout_ extends ChooseSimLayout implements ViewFinder, Injectable {
    private final InjectionHelper helper = new InjectionHelper();

    public ChooseSimLayout_(Context context) {
        super(context);
        InjectionHelper previous = InjectionHelper.replace(helper);
        InjectionHelper.register(this);
        InjectionHelper.replace(previous);
        // Inflating before inject is required, because the icon and label only exist once the
        // layout has been added to this view.
        inflate(context, R.layout.choose_sim_layout, this);
        helper.inject(this);
    }

    public static ChooseSimLayout build(Context context) {
        return new ChooseSimLayout_(context);
    }

    @Override
    public void injectViews(ViewFinder finder) {
        simIcon = finder.findViewById(R.id.sim_icon);
        simLabel = finder.findViewById(R.id.sim_label);
    }
}

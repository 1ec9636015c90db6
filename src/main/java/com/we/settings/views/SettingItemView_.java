/*
 * Builds settings rows: the constructor inflates the row layout into the view itself, then
 * injects, which fills the title, summary and icon fields, so a row from build can be filled at
 * once.
 */
package com.we.settings.views;

import android.content.Context;

import com.talrolor.launcher.R;

import unnamed.Injectable;
import unnamed.InjectionHelper;
import unnamed.ViewFinder;

/** Inflates the settings row layout into a SettingItemView and binds its views. */
public final class SettingItemView_ extends SettingItemView implements ViewFinder, Injectable {
    private final InjectionHelper helper = new InjectionHelper();

    public SettingItemView_(Context context) {
        super(context);
        InjectionHelper previous = InjectionHelper.replace(helper);
        InjectionHelper.register(this);
        InjectionHelper.replace(previous);
        inflate(context, R.layout.settings_item, this);
        helper.inject(this);
    }

    public static SettingItemView build(Context context) {
        return new SettingItemView_(context);
    }

    @Override
    public void injectViews(ViewFinder finder) {
        titleView = finder.findViewById(R.id.title_tv);
        // The summary view is bound like the others; whether a row shows a summary is decided
        // where the row is filled, not here.
        summaryView = finder.findViewById(R.id.summary_tv);
        iconView = finder.findViewById(R.id.icon_iv);
    }
}

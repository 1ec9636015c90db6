/*
 * Inflates the picture setting row into this view and binds its switch, in the same order as the
 * other views here: inflate once, then inject. Both constructors are public, and neither inflates
 * the layout; that waits for onFinishInflate. injectViews then gives the switch its starting state
 * and attaches listeners to both the switch and the whole row.
 */
package com.we.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.talrolor.launcher.R;
import com.we.base.widget.switchbutton.SwitchButton;

import unnamed.Preferences;
import unnamed.ViewFinder;
import unnamed.Injectable;
import unnamed.InjectionHelper;

public final class PictureSetting_ extends PictureSetting implements ViewFinder, Injectable {
    private boolean inflated = false;
    private final InjectionHelper viewInjector = new InjectionHelper();

    public PictureSetting_(final Context context) {
        super(context);
        init();
    }

    public PictureSetting_(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    @Override
    public final void onFinishInflate() {
        // The flag keeps a repeated onFinishInflate from inflating the row layout a second time.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.news_picture_setting, this);
            // Injection follows inflation so the switch lookup finds the newly added child.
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
        // The layout must contain this switch, because it is used without a null check right after
        // the lookup.
        switchButton = (SwitchButton) finder.findViewById(R.id.switch_btn);
        switchButton.setChecked(((Preferences.News) null).isNewsEnabledCompat());
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton switchButton, final boolean isChecked) {
                ((Preferences.News) null).setNewsEnabled(isChecked);
            }
        });

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                final boolean isChecked = ((Preferences.News) null).isNewsEnabledCompat();
                ((Preferences.News) null).setNewsEnabled(!isChecked);
                switchButton.setChecked(!isChecked);
            }
        });
    }
}

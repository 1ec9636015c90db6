/*
 * Completes WeatherActivity by setting its layout and filling its toolbar and pager fields.
 * onCreate makes this activity's InjectionHelper current while registering and during
 * super.onCreate, then restores the previous one and sets the layout. Every setContentView variant
 * injects after the content is set, and injectViews calls initView once both views are found.
 * ActivityBuilder starts the screen for a result from whichever caller it holds.
 */
package com.we.weather.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.talrolor.launcher.R;

import unnamed.Injectable;
import unnamed.InjectionHelper;
import unnamed.IntentBuilderBase;
import unnamed.StartedIntent;
import unnamed.ViewFinder;

public final class WeatherActivity_
    extends WeatherActivity
    implements ViewFinder, Injectable
{

    private final InjectionHelper injectionHelper = new InjectionHelper();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The helper returned by InjectionHelper.replace is put back after super.onCreate, so the swap covers only
        // that call.
        InjectionHelper previous = InjectionHelper.replace(injectionHelper);
        InjectionHelper.register((Injectable) this);
        super.onCreate(savedInstanceState);
        InjectionHelper.replace(previous);
        // The layout is set after the previous helper is restored; the override below injects once
        // the views exist.
        setContentView(R.layout.weather_activity);
    }

    /**
     * Injection follows each content change so lookups by id find the new views.
     */
    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injectionHelper.inject((ViewFinder) this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.inject((ViewFinder) this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.inject((ViewFinder) this);
    }

    /**
     * Returns a new ActivityBuilder aimed at this class.
     */
    public static ActivityBuilder builder(Context context) {
        return new ActivityBuilder(context);
    }

    @Override
    public final void injectViews(ViewFinder finder) {
        this.toolbar = ((Toolbar) finder.findViewById(R.id.toolbar));
        this.viewPager = ((ViewPager) finder.findViewById(R.id.viewpager));
        // initView needs both views; an id missing from the layout leaves its field null.
        initView();
    }

    public static final class ActivityBuilder
        extends IntentBuilderBase<ActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ActivityBuilder(Context context) {
            super(context, WeatherActivity_.class);
        }

        /**
         * The first target present wins: support fragment, framework fragment, Activity context. A
         * plain context falls back to startActivity, which delivers no result.
         */
        @Override
        public final StartedIntent startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, options);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, options);
            } else {
                context.startActivity(intent, options);
            }
            return new StartedIntent(context);
        }
    }
}

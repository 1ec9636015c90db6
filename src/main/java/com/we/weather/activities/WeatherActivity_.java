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

import unnamed.arf;
import unnamed.arj;
import unnamed.ark;
import unnamed.arl;
import unnamed.arm;

public final class WeatherActivity_
    extends WeatherActivity
    implements ark, arl
{

    private final arm injectionHelper = new arm();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The value returned by arm.a is put back after super.onCreate, so the swap covers only
        // that call.
        arm previous = arm.a(injectionHelper);
        arm.a((arl) this);
        super.onCreate(savedInstanceState);
        arm.a(previous);
        // No adapters are made here, because initView creates the pager adapter itself during
        // binding.
        setContentView(R.layout.weather_activity);
    }

    @Override
    public final void setContentView(int layoutResID) {
        // Every setContentView variant binds the view fields again, whichever way the layout is
        // set.
        super.setContentView(layoutResID);
        injectionHelper.a((ark) this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.a((ark) this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.a((ark) this);
    }

    public static ActivityBuilder builder(Context context) {
        return new ActivityBuilder(context);
    }

    @Override
    public final void a(ark finder) {
        this.toolbar = ((Toolbar) finder.findViewById(R.id.toolbar));
        this.viewPager = ((ViewPager) finder.findViewById(R.id.viewpager));
        // initView needs toolbar and viewPager, so it runs only after both lookups.
        initView();
    }

    public static final class ActivityBuilder
        extends arf<ActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ActivityBuilder(Context context) {
            super(context, WeatherActivity_.class);
        }

        /**
         * Precedence is support fragment, then framework fragment, then Activity. A plain Context
         * cannot get a result, so requestCode is dropped in the last branch.
         */
        @Override
        public final arj a(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(c, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(c, requestCode, a);
            } else if (b instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) b, c, requestCode, a);
            } else {
                b.startActivity(c, a);
            }
            return new arj(b);
        }
    }
}

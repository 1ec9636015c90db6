package com.we.weather.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.launcher.R;
import com.we.base.widget.MultiStateView;

import unnamed.SearchResultAdapterFactory;
import unnamed.SuggestLocationAdapterFactory;
import unnamed.arf;
import unnamed.arj;
import unnamed.ark;
import unnamed.arl;
import unnamed.arm;

public final class SearchLocationActivity_
    extends SearchLocationActivity
    implements ark, arl
{

    private final arm injectionHelper = new arm();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The value returned by arm.a is put back after super.onCreate, so the swap covers only
        // that call.
        arm previous = arm.a(injectionHelper);
        arm.a((arl) this);
        // Both adapters must exist before setContentView, because binding calls initView, and
        // initView attaches these adapters to the views.
        this.resultAdapter = SearchResultAdapterFactory.create(this);
        this.suggestAdapter = SuggestLocationAdapterFactory.create(this);
        super.onCreate(savedInstanceState);
        arm.a(previous);
        // setContentView comes after super.onCreate and after the helper is restored.
        setContentView(R.layout.weather_search_location_activity);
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
        this.rootLayout = ((FrameLayout) finder.findViewById(R.id.root_fl));
        this.searchEdit = ((EditText) finder.findViewById(R.id.search_et));
        this.searchIcon = ((ImageView) finder.findViewById(R.id.search_iv));
        this.toolbar = ((Toolbar) finder.findViewById(R.id.toolbar));
        this.suggestGrid = ((GridView) finder.findViewById(R.id.suggest_gv));
        this.resultList = ((RecyclerView) finder.findViewById(R.id.result_rv));
        this.summaryText = ((TextView) finder.findViewById(R.id.summary_tv));
        this.stateView = ((MultiStateView) finder.findViewById(R.id.content_msv));
        this.loadingView = finder.findViewById(R.id.loading_fl);
        // The loading overlay is optional in the layout. When present, its empty click listener
        // makes it clickable, so taps do not reach the views underneath.
        if (this.loadingView != null) {
            loadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        initView();
    }

    public static final class ActivityBuilder
        extends arf<ActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ActivityBuilder(Context context) {
            super(context, SearchLocationActivity_.class);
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

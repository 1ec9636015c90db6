/*
 * Completes SearchLocationActivity by creating its adapters, setting its layout and filling its
 * view fields. onCreate makes this activity's InjectionHelper current while registering and during
 * super.onCreate, then restores the previous one and sets the layout. Every setContentView variant
 * runs injection once the content exists. injectViews looks up the views by id and ends by calling
 * initView. ActivityBuilder starts the screen for a result from a support fragment, a framework
 * fragment, an Activity or a plain context.
 */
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
import unnamed.Injectable;
import unnamed.InjectionHelper;
import unnamed.IntentBuilderBase;
import unnamed.StartedIntent;
import unnamed.ViewFinder;

public final class SearchLocationActivity_
    extends SearchLocationActivity
    implements ViewFinder, Injectable
{

    private final InjectionHelper injectionHelper = new InjectionHelper();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The helper returned by InjectionHelper.replace is put back after super.onCreate, so the swap covers only
        // that call.
        InjectionHelper previous = InjectionHelper.replace(injectionHelper);
        InjectionHelper.register((Injectable) this);
        // Both adapters are created before the layout is set, so initView, reached during
        // injection, finds them non-null.
        this.resultAdapter = SearchResultAdapterFactory.create(this);
        this.suggestAdapter = SuggestLocationAdapterFactory.create(this);
        super.onCreate(savedInstanceState);
        InjectionHelper.replace(previous);
        // The layout is set after the helper is restored; the overridden setContentView below then
        // injects.
        setContentView(R.layout.weather_search_location_activity);
    }

    /**
     * inject runs only after the content is in place, so lookups by id can find the views.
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
        this.rootLayout = ((FrameLayout) finder.findViewById(R.id.root_fl));
        this.searchEdit = ((EditText) finder.findViewById(R.id.search_et));
        this.searchIcon = ((ImageView) finder.findViewById(R.id.search_iv));
        this.toolbar = ((Toolbar) finder.findViewById(R.id.toolbar));
        this.suggestGrid = ((GridView) finder.findViewById(R.id.suggest_gv));
        this.resultList = ((RecyclerView) finder.findViewById(R.id.result_rv));
        this.summaryText = ((TextView) finder.findViewById(R.id.summary_tv));
        this.stateView = ((MultiStateView) finder.findViewById(R.id.content_msv));
        this.loadingView = finder.findViewById(R.id.loading_fl);
        // loading_fl may be absent from the layout. When present, the empty listener makes it
        // clickable, so taps on the overlay are consumed instead of reaching the views beneath.
        if (this.loadingView != null) {
            loadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        // initView runs last, after every view field is set.
        initView();
    }

    public static final class ActivityBuilder
        extends IntentBuilderBase<ActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ActivityBuilder(Context context) {
            super(context, SearchLocationActivity_.class);
        }

        /**
         * The first target present wins: support fragment, framework fragment, Activity context. A
         * plain context falls back to startActivity, which returns no result. The support-fragment
         * path passes no options.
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

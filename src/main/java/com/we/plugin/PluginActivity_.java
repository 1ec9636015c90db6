/*
 * Subclass of PluginActivity that binds its list, refresh layout, update-time label and error view
 * from the plugin_activity layout and then calls initialize(). The base class logic therefore runs
 * only once these fields are set. onCreate uses the same helper swap as the other activities, and
 * every setContentView override runs injection afterwards.
 */
package com.we.plugin;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolor.launcher.R;

import unnamed.Injectable;
import unnamed.InjectionHelper;
import unnamed.ViewFinder;

public final class PluginActivity_
    extends PluginActivity
    implements ViewFinder, Injectable {

    private final InjectionHelper viewHelper = new InjectionHelper();

    @Override public final void onCreate(Bundle savedInstanceState) {
        // Swaps this activity's helper in for super.onCreate and restores the previous one right
        // after.
        InjectionHelper previous = InjectionHelper.replace(viewHelper);
        InjectionHelper.register(this);
        super.onCreate(savedInstanceState);
        InjectionHelper.replace(previous);
        // Setting the layout goes through the override below, which runs injection and so reaches
        // initialize().
        setContentView(R.layout.plugin_activity);
    }

    @Override public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.inject(this);
    }

    @Override public final void setContentView(View view, ViewGroup.LayoutParams lp) {
        super.setContentView(view, lp);
        viewHelper.inject(this);
    }

    @Override public final void setContentView(View view) {
        super.setContentView(view);
        viewHelper.inject(this);
    }

    @Override
    public final void injectViews(ViewFinder viewFinder) {
        listView = (ListView) viewFinder.findViewById(R.id.listview);
        refreshLayout = (SwipeRefreshLayout) viewFinder.findViewById(R.id.refresh_srl);
        updateTimeView = (TextView) viewFinder.findViewById(R.id.tv_update_time);
        // Kept as a plain View because only its visibility is ever changed.
        errorView = viewFinder.findViewById(R.id.error_network);
        // Called last, because initialize() uses refreshLayout and listView at once.
        initialize();
    }
}

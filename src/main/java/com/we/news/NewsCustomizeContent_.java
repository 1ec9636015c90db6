/*
 * Inflates news_customize_item into the page and assigns the parent's view fields through an
 * InjectionHelper before the parent's onFinishInflate setup runs. It also routes onDataLoaded
 * through MainThreadRunner. Pages built in code come from create(), which calls onFinishInflate
 * itself because no XML inflation triggers it.
 */
package com.we.news;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

import com.talrolor.launcher.R;
import com.we.base.widget.loadmorerecyclerview.LoadMoreRecyclerView;

import unnamed.InjectionHelper;
import unnamed.Injectable;
import unnamed.MainThreadRunner;
import unnamed.ViewFinder;

public final class NewsCustomizeContent_ extends NewsCustomizeContent implements ViewFinder, Injectable {
    private boolean inflated = false;
    private final InjectionHelper injector = new InjectionHelper();

    private NewsCustomizeContent_(Context context) {
        super(context);
        registerInjection();
    }

    public NewsCustomizeContent_(Context context,
                                 AttributeSet attrs) {
        super(context, attrs);
        registerInjection();
    }

    public static NewsCustomizeContent create(Context context) {
        NewsCustomizeContent_ content = new NewsCustomizeContent_(context);
        content.onFinishInflate();
        return content;
    }

    public final void onFinishInflate() {
        // Inflation and injection happen only on the first call; super.onFinishInflate runs on
        // every call.
        if (!this.inflated) {
            this.inflated = true;
            inflate(getContext(), R.layout.news_customize_item, this);
            // Must come before super.onFinishInflate, which uses recyclerView, refreshLayout and
            // errorView.
            this.injector.inject(this);
        }
        super.onFinishInflate();
    }

    private void registerInjection() {
        // Makes this view's helper current only while registering, then restores whichever helper
        // was current before.
        InjectionHelper previous = InjectionHelper.replace(this.injector);
        InjectionHelper.register(this);
        InjectionHelper.replace(previous);
    }

    public final void injectViews(ViewFinder viewFinder) {
        tabBackground = viewFinder.findViewById(R.id.smart_tab_background);
        recyclerView = (LoadMoreRecyclerView) viewFinder.findViewById(R.id.recycler_view);
        refreshLayout = (SwipeRefreshLayout) viewFinder.findViewById(R.id.refresh_view);
        errorView = viewFinder.findViewById(R.id.error_network_ll);
        // The refresh button is optional in the layout. When tapped, it reuses the page's
        // refreshRunnable after 200 ms.
        View refreshButton = viewFinder.findViewById(R.id.refresh);
        if (refreshButton != null) {
            refreshButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    handler.postDelayed(refreshRunnable, 200);
                }
            });
        }
    }

    public final void onDataLoaded() {
        // The parent's list and view updates run inside a Runnable handed to MainThreadRunner, so
        // the items buffer is read when that Runnable runs rather than at this call.
        MainThreadRunner.post("", new Runnable() {
            public final void run() {
                NewsCustomizeContent_.super.onDataLoaded();
            }
        });
    }
}

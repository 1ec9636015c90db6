/*
 * Binds the news layout to its views. The layout resource is inflated into this view, then the
 * view injector fills the parent's fields and wires the menu button, and only then does the
 * parent's onFinishInflate run its setup on those fields. When built from XML, the framework calls
 * onFinishInflate; when built in code, create calls it directly. The drawer adapter is made in the
 * constructor, before any of this happens.
 */
package com.we.news;

import android.content.Context;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.talrolor.launcher.R;
import com.we.launcher.smarttablayout.SmartTabLayout;

import unnamed.NewsNavigationAdapter;
import unnamed.ViewFinder;
import unnamed.Injectable;
import unnamed.InjectionHelper;

public final class NewsLayout_ extends NewsLayout implements ViewFinder, Injectable {
    /**
     * Keeps the layout from being inflated twice if onFinishInflate is reached more than once.
     */
    private boolean inflated = false;
    private final InjectionHelper viewInjector = new InjectionHelper();

    private NewsLayout_(final Context context) {
        super(context);
        init();
    }

    public NewsLayout_(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    /**
     * The private constructor does no XML inflation, so onFinishInflate is called here by hand to
     * inflate the layout and run the setup.
     */
    public static NewsLayout create(final Context context) {
        final NewsLayout_ newsLayout_ = new NewsLayout_(context);
        newsLayout_.onFinishInflate();
        return newsLayout_;
    }

    @Override
    public final void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.news, this);
            viewInjector.inject((ViewFinder) this);
        }
        // Runs after injection because the parent reads the injected fields and the adapter here.
        super.onFinishInflate();
    }

    private void init() {
        // viewInjector is the current helper only while this view registers and the adapter is
        // created; the earlier helper is put back afterwards.
        final InjectionHelper previous =
            InjectionHelper.replace(viewInjector);
        InjectionHelper.register((Injectable) this);
        adapter = NewsNavigationAdapter.create(getContext());
        InjectionHelper.replace(previous);
    }

    @Override
    public final void injectViews(final ViewFinder finder) {
        menuContainer = finder.findViewById(R.id.menu_container);
        menuButton = (ImageView) finder.findViewById(R.id.menu);
        drawerLayout = (DrawerLayout) finder.findViewById(R.id.drawer_layout);
        navListView = (ListView) finder.findViewById(R.id.nav_listview);
        tabBar = (SmartTabLayout) finder.findViewById(R.id.news_tabbar);
        customizePagedView = (NewsCustomizePagedView) finder.findViewById(R.id.news_customize_content);
        navigationContainer = (FrameLayout) finder.findViewById(R.id.navigation);
        // The listener is attached only if the layout has a menu view. Each tap flips the drawer
        // between open and closed.
        if (menuButton != null) {
            menuButton.setOnClickListener(new OnClickListener() {
                public final void onClick(final View v) {
                    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        drawerLayout.closeDrawer(GravityCompat.START);
                    } else {
                        drawerLayout.openDrawer(GravityCompat.START);
                    }
                }
            });
        }
    }
}

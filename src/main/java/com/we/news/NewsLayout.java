/*
 * Builds the news screen: a side drawer listing news categories, a tab strip, and a paged view
 * with one page per category. onFinishInflate builds one list of entries and gives it to both the
 * drawer adapter and the paged view. It then ties the tab strip to the paged view and makes a
 * drawer tap jump to the matching page. It reads the view fields and the adapter, so whatever sets
 * them must do so before this onFinishInflate runs.
 */
package com.we.news;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talrolor.launcher.R;
import com.we.base.info.DeviceInfo;
import com.we.launcher.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

import unnamed.NewsNavAdapter;
import unnamed.NewsNavEntry;

public class NewsLayout extends LinearLayout {
    View menuContainer;
    ImageView menuButton;
    public DrawerLayout drawerLayout;
    ListView navListView;
    SmartTabLayout tabBar;
    public NewsCustomizePagedView customizePagedView;
    FrameLayout navigationContainer;

    NewsNavAdapter adapter;

    /**
     * Both page getters forward to the paged view, so they need customizePagedView to be set.
     */
    public int getCurrentPage() {
        return customizePagedView.getCurrentPage();
    }

    public int getNumPages() {
        return customizePagedView.getNumAppsPages();
    }

    public NewsLayout(Context context) {
        super(context);
    }

    public NewsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // category id, title, icon
        ArrayList<NewsNavEntry> items = new ArrayList<>();
        // List order is page order, because the same list feeds the drawer rows and the pages, so
        // row N and page N are the same category. Ids are not in list order: the sport entry has
        // id 5 but sits at position 2.
        items.add(new NewsNavEntry(0, getString(R.string.latest_news), R.drawable.ic_news));
        items.add(new NewsNavEntry(4, getString(R.string.fun), R.drawable.ic_giaitri));
        items.add(new NewsNavEntry(5, getString(R.string.sport), R.drawable.ic_sport));
        items.add(new NewsNavEntry(3, getString(R.string.business), R.drawable.ic_business));
        items.add(new NewsNavEntry(6, getString(R.string.law), R.drawable.ic_law));
        items.add(new NewsNavEntry(13, getString(R.string.oto), R.drawable.ic_car));
        items.add(new NewsNavEntry(12, getString(R.string.technology), R.drawable.ic_tech));

        adapter.items = items;
        navListView.setAdapter(adapter);

        customizePagedView.setCats(items);
        tabBar.setViewPager(customizePagedView);

        navListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used as the page index, which works only because the adapter
                // and the paged view got the same list. Tapping the third row (position 2) shows
                // the sport page, then the drawer closes if it is open.
                customizePagedView.setCurrentPage(position);
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                }
            }
        });

        // the system reports whether an on-screen navigation bar is shown
        Resources resources = getResources();
        int identifier = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        // getIdentifier returns 0 when no such resource exists, so the container is left as it
        // was. When the bar is shown, the container takes the bar's height and becomes visible.
        // Its parent must be a RelativeLayout, or the cast throws.
        if (identifier > 0 && resources.getBoolean(identifier)) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) navigationContainer.getLayoutParams();
            lp.height = DeviceInfo.getInstance().navigationBarHeight;
            navigationContainer.setVisibility(View.VISIBLE);
        }
    }

    private String getString(int resId) {
        return getContext().getString(resId);
    }
}

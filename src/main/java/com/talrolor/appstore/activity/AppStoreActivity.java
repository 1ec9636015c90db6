package com.talrolor.appstore.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.talrolor.launcher.R;
import com.we.base.main.BaseActivity;
import com.we.base.widget.PagerTabStrip;

import unnamed.TabPagerAdapter2;

/** The app market: tabs of categories, top apps and games. */
public class AppStoreActivity extends BaseActivity {
    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPages();
    }

    protected void showPages() {
        setContentView(R.layout.fragment_viewpager);
        setTitle(R.string.app_store);
        pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(new TabPagerAdapter2(this, getSupportFragmentManager()));
        ((PagerTabStrip) findViewById(R.id.pager_indicator)).setViewPager(pager);
    }

    public void selectTab(int position) {
        pager.setCurrentItem(position);
    }
}

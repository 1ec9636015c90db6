/*
 * A screen that pages through wallpapers and applies the one shown. onCreate binds the pager to an
 * adapter given the wallpapers list. It then hands page changes and the apply button to a
 * WallpaperPresenter, which calls back through the WallpaperView methods here. The list is only
 * ever refilled, never replaced. Several callbacks post their view changes with runOnUiThread, so
 * they may be called off the main thread.
 */
package com.we.store;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.talrolor.launcher.R;
import com.we.base.main.BaseActivity;

import java.util.ArrayList;

import unnamed.SetWallpaperTask;
import unnamed.WallpaperPagerAdapter;
import unnamed.WallpaperPresenter;
import unnamed.WallpaperUtils;
import unnamed.WallpaperView;

/**
 * Wallpapers of one list to swipe through (extras uri, position, downloaded; or "data", one
 * WallpaperInfo); the button sets the shown one as the wallpaper, cropped to the screen.
 */
public class WallpaperDetailActivity_ extends BaseActivity implements WallpaperView {
    /**
     * This list is handed to the adapter at creation and kept final, so later data goes into this
     * same list object.
     */
    final ArrayList<WallpaperInfo> wallpapers = new ArrayList<>();
    WallpaperPresenter presenter;
    WallpaperPagerAdapter adapter;
    ViewPager pager;
    View progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_detail);
        pager = (ViewPager) findViewById(R.id.wallpaper_pager);
        progressView = findViewById(R.id.wallpaper_progress);
        adapter = new WallpaperPagerAdapter(getSupportFragmentManager(), wallpapers);
        pager.setAdapter(adapter);
        presenter = new WallpaperPresenter(this);
        pager.addOnPageChangeListener(presenter);
        findViewById(R.id.wallpaper_apply).setOnClickListener(presenter);
        presenter.attachActivity(this);
    }

    @Override
    protected void onDestroy() {
        presenter.detachActivity(this);
        super.onDestroy();
    }

    @Override
    public void showWallpapers(ArrayList<WallpaperInfo> data, int selectedIndex) {
        // When the presenter hands back this same list, clearing it first would empty it before
        // addAll copied it, so only a different list is copied in.
        if (data != wallpapers) {
            wallpapers.clear();
            wallpapers.addAll(data);
        }
        adapter.notifyDataSetChanged();
        // Passing false moves straight to the selected page without the scroll animation.
        pager.setCurrentItem(selectedIndex, false);
    }

    @Override
    public void showBitmap(Bitmap bitmap) {
        // The task runs right here on the calling thread; only hiding the progress view and the
        // toast are posted to the UI thread.
        new SetWallpaperTask(this, bitmap).run();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressView.setVisibility(View.GONE);
                Toast.makeText(WallpaperDetailActivity_.this, R.string.wallpaper_applied, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void downloadWallpaper() {
        Toast.makeText(this, R.string.wallpaper_downloading, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getWallpaperSize(int[] size) {
        int[] screen = WallpaperUtils.getScreenSize(this);
        // The caller's array is filled in place with the screen's two values, so it must have room
        // for at least two.
        size[0] = screen[0];
        size[1] = screen[1];
    }

    @Override
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onSizeSaved() {
    }

    @Override
    public int getCurrentPosition() {
        return pager.getCurrentItem();
    }
}

package com.we.store.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talrolor.launcher.R;

import unnamed.InjectedWallpaperFragment;

/** The wallpaper store: the online wallpaper grid; the menu shows the downloaded themes and wallpapers. */
public class WallpaperStoreActivity extends ThemeStoreActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.wallpaper_store);
    }

    @Override
    protected Fragment createContent() {
        return new InjectedWallpaperFragment();
    }
}

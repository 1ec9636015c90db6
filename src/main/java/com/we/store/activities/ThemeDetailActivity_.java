/*
 * Shows one theme and its single action button, as the view side of a ThemePresenter built from
 * the launching intent. onCreate binds the button, progress bar and preview pager, then attaches
 * the presenter. The presenter calls back through showData, showActionButton, setLoading and
 * showError, and the button's clicks go back to applyTheme. The presenter is reset on every resume
 * and destroyed with the activity. Methods that change views post their work with runOnUiThread,
 * so they may be called off the main thread.
 */
package com.we.store.activities;

import android.app.WallpaperManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talrolor.launcher.R;
import com.we.base.main.BaseActivity;

import unnamed.IntentBuilderBase;
import unnamed.StartedIntent;
import unnamed.ThemeApplyView;
import unnamed.ThemeInfo;
import unnamed.ThemePagerAdapter;
import unnamed.ThemePagerAdapterFactory;
import unnamed.ThemePresenter;
import unnamed.WallpaperUtils;

/**
 * A theme's detail ("data" extra: ThemeInfo): its preview pages and one button, Install, Download, Apply
 * or Applied, whose work ThemePresenter does.
 */
public class ThemeDetailActivity_ extends BaseActivity implements ThemeApplyView {
    ThemePresenter presenter;
    ThemePagerAdapter previewAdapter;
    Button actionButton;
    ProgressBar progressBar;

    public static ActivityBuilder intentBuilder(Context context) {
        return new ActivityBuilder(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_detail);
        actionButton = (Button) findViewById(R.id.theme_action);
        progressBar = (ProgressBar) findViewById(R.id.theme_progress);
        previewAdapter = ThemePagerAdapterFactory.create(this);
        ((ViewPager) findViewById(R.id.preview_pager)).setAdapter(previewAdapter);
        // The presenter gets the intent and reads the theme itself; attachView comes only after
        // the views it will call back into are bound.
        presenter = new ThemePresenter(getIntent());
        presenter.attachView(this);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.applyTheme();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The state may have changed meanwhile: a theme installed from the market, or applied.
        presenter.reset();
    }

    @Override
    protected void onDestroy() {
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public void showData(ThemeInfo theme) {
        setTitle(theme.name);
        // The adapter's theme is set before notifyDataSetChanged, so the preview pages are rebuilt
        // from the new theme.
        previewAdapter.theme = theme;
        previewAdapter.notifyDataSetChanged();
    }

    @Override
    public void showActionButton(final int bgColor, final int titleResId, final boolean enabled) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                actionButton.setBackgroundColor(bgColor);
                actionButton.setText(titleResId);
                actionButton.setEnabled(enabled);
            }
        });
    }

    @Override
    public void readWallpaperSize(int[] res) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        int[] screen = WallpaperUtils.getScreenSize(this);
        // The wallpaper manager's desired minimum is used when it is positive, otherwise the
        // screen value; for example, a desired width of 0 with a screen value of 1080 at index 0
        // gives res[0] = 1080.
        res[0] = wallpaperManager.getDesiredMinimumWidth() > 0 ? wallpaperManager.getDesiredMinimumWidth() : screen[0];
        res[1] = wallpaperManager.getDesiredMinimumHeight() > 0 ? wallpaperManager.getDesiredMinimumHeight() : screen[1];
    }

    @Override
    public void onSizeChanged() {
    }

    @Override
    public void setLoading(final boolean loading) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void hideLoading() {
        // This goes through setLoading, so hiding is also posted to the UI thread.
        setLoading(false);
    }

    @Override
    public void showError(final int error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The error number is formatted into the theme_error string, so the message shows
                // the raw code.
                Toast.makeText(ThemeDetailActivity_.this, getString(R.string.theme_error, error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void showEmpty() {
    }

    public static class ActivityBuilder extends IntentBuilderBase<ActivityBuilder> {
        ActivityBuilder(Context context) {
            super(context, ThemeDetailActivity_.class);
        }

        @Override
        public StartedIntent startForResult(int requestCode) {
            // Without an Activity no result can come back, so this falls back to a plain start()
            // and the request code goes unused.
            if (!(context instanceof android.app.Activity)) {
                return start();
            }
            ((android.app.Activity) context).startActivityForResult(intent, requestCode, options);
            return new StartedIntent(context);
        }
    }
}

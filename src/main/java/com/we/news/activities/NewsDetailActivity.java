/*
 * Shows one news article in a WebView under a toolbar that is colored and titled for the article's
 * category. The subclass sets the content view and binds the fields, then calls afterViews.
 * afterViews reads the article URL and category from the intent extras, sets the colors and title,
 * and attaches the chrome and web clients. The chrome client switches between the page and a
 * fullscreen video layout, and the listener here changes the window flags to match. The URL is
 * loaded only on a fresh start; after recreation, the WebView's saved state is restored instead.
 */
package com.we.news.activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolor.launcher.R;
import com.we.base.main.BaseActivity;
import com.we.base.widget.smoothprogressbar.SmoothProgressBar;
import com.we.news.widgets.VideoEnabledWebView;

import com.jakewharton.rxbinding.view.RxView;

import rx.functions.Action1;
import unnamed.App;
import unnamed.FullscreenChromeClient;

public class NewsDetailActivity extends BaseActivity {

    /**
     * Category id taken from the intent. It uses the same ids as the drawer entries in the news
     * layout, and any unmatched id is treated as latest news.
     */
    private int newsCategory;

    VideoEnabledWebView webView;
    RelativeLayout nonVideoLayout;
    RelativeLayout videoLayout;
    TextView shareText;
    SmoothProgressBar progressBar;
    Toolbar toolbar;
    ImageView backButton;
    TextView titleText;

    /**
     * Address currently shown. It starts as the intent's URL, follows each link the page opens,
     * and is what the share action sends.
     */
    String newsUrl;

    private FullscreenChromeClient chromeClient;
    LinearLayout loadingView;

    /**
     * True only when there was no saved state. afterViews runs inside onCreate, before
     * onRestoreInstanceState, so this flag is how afterViews knows to leave loading to
     * restoreState.
     */
    private boolean needsLoad;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needsLoad = savedInstanceState == null;
        new StringBuilder("onCreate() called with: savedInstanceState = [").append(savedInstanceState).append("]");
    }

    @Override
    protected final void afterViews() {
        // Needs an intent with extras: getExtras returns null otherwise, and this line would
        // throw. A missing category makes getInt return 0, which falls to the default branches
        // below.
        final Bundle args = getIntent().getExtras();
        newsUrl = args.getString("we://news_url");
        newsCategory = args.getInt("we://news_cat");
        setSupportActionBar(toolbar);

        RxView.clicks(backButton).subscribe(new Action1<Void>() {
            @Override
            public void call(final Void o) {
                onBackPressed();
            }
        });
        App.getInstance();
        final Context context = App.context;
        final int color;
        // Colors follow the drawer order: the id at drawer position N gets tab color N+1. For
        // example, id 13 is the sixth entry and gets news_color_tab6, while id 0 or any unknown id
        // gets news_color_tab1.
        switch (newsCategory) {
            case 4: {
                color = context.getResources().getColor(R.color.news_color_tab2);
                break;
            }
            case 5: {
                color = context.getResources().getColor(R.color.news_color_tab3);
                break;
            }
            case 3: {
                color = context.getResources().getColor(R.color.news_color_tab4);
                break;
            }
            case 6: {
                color = context.getResources().getColor(R.color.news_color_tab5);
                break;
            }
            case 13: {
                color = context.getResources().getColor(R.color.news_color_tab6);
                break;
            }
            case 12: {
                color = context.getResources().getColor(R.color.news_color_tab7);
                break;
            }
            default: {
                color = context.getResources().getColor(R.color.news_color_tab1);
                break;
            }
        }

        toolbar.setBackgroundColor(color);

        // The status bar color only shows when the window draws system bar backgrounds and is not
        // translucent, which is why both flags change before the color is set. Older versions keep
        // their default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(color);
        }

        final int titleResId;
        // Uses the same id mapping as the color switch, so the title matches the drawer entry; for
        // example, id 12 shows the technology title.
        switch (newsCategory) {
            case 3:
                titleResId = R.string.business;
                break;
            case 4:
                titleResId = R.string.fun;
                break;
            case 5:
                titleResId = R.string.sport;
                break;
            case 6:
                titleResId = R.string.law;
                break;
            case 12:
                titleResId = R.string.technology;
                break;
            case 13:
                titleResId = R.string.oto;
                break;
            default:
                titleResId = R.string.latest_news;
                break;
        }
        titleText.setText(titleResId);
        // Inflated with no parent and handed to the chrome client, which also gets the page
        // layout, the video layout and the web view to switch between.
        loadingView = (LinearLayout) getLayoutInflater().inflate(R.layout.loading_view, null);

        chromeClient = new FullscreenChromeClient(nonVideoLayout, videoLayout, loadingView, webView) {
            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {
            }
        };

        chromeClient.fullscreenListener = new FullscreenChromeClient.FullscreenListener() {
            @Override
            public void onToggledFullscreen(final boolean isEnter) {
                // Entering fullscreen sets the fullscreen and keep-screen-on flags and dims the
                // system bars. Leaving clears exactly those two flags with and-not, so other
                // window flags stay as they were.
                if (isEnter) {
                    final WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else {
                    final WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            }
        };
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new DetailWebViewClient());
        if (needsLoad) {
            // Cleared at once, so a later afterViews call, such as after another setContentView,
            // does not load the URL again.
            needsLoad = false;
            webView.loadUrl(newsUrl);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarded so the WebView pauses its own work while the activity is paused; onResume
        // undoes this.
        webView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after the activity's own teardown and must not be used after
        // this point.
        webView.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onBackPressed() {
        // leave fullscreen video first
        boolean handled = false;
        // Back is handled in this order: close fullscreen video; otherwise step back in the page
        // history; otherwise leave the activity.
        if (chromeClient.videoFullscreen) {
            chromeClient.onHideCustomView();
            handled = true;
        }
        if (!handled) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        new StringBuilder("onSaveInstanceState() called with: outState = [").append(outState).append("]");
        // The WebView writes its history into the bundle the activity saves, and
        // onRestoreInstanceState reads it back. This is why afterViews skips the load when
        // restoring.
        webView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        new StringBuilder("onRestoreInstanceState() called with: savedInstanceState = [").append(savedInstanceState).append("]");
        webView.restoreState(savedInstanceState);
    }

    final class DetailWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(final WebView view, final int errorCode, final String
            description, final String failingUrl) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // Each link the page follows is loaded in this same WebView; returning true tells the
            // WebView the load is handled here. newsUrl is updated first, so sharing sends the
            // page now shown.
            progressBar.setVisibility(View.VISIBLE);
            newsUrl = url;
            view.loadUrl(newsUrl);
            return true;
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            // Hides the progress bar once the page has finished loading.
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

}

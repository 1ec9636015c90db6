/*
 * Binds the article activity's views and starts its setup. onCreate registers with the view
 * injector, then sets the layout. Every setContentView overload injects the views after setting
 * the content, and injection ends by calling afterViews, so the parent's setup runs only after the
 * fields have been looked up. The share label, if present, sends the current article address as
 * plain text through a chooser.
 */
package com.we.news.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolor.launcher.R;
import com.we.base.widget.smoothprogressbar.SmoothProgressBar;
import com.we.news.widgets.VideoEnabledWebView;

import unnamed.ViewFinder;
import unnamed.Injectable;
import unnamed.InjectionHelper;

public final class NewsDetailActivity_ extends NewsDetailActivity implements ViewFinder, Injectable {
    private final InjectionHelper viewInjector = new InjectionHelper();

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // viewInjector is the current helper only while this activity registers and the parent's
        // onCreate runs; the earlier helper is put back before the layout is set.
        final InjectionHelper previous =
            InjectionHelper.replace(viewInjector);
        InjectionHelper.register((Injectable) this);
        super.onCreate(savedInstanceState);
        InjectionHelper.replace(previous);
        // Set after the helper is restored. This call triggers injection and, through it,
        // afterViews.
        setContentView(R.layout.activity_news_detail);
    }

    @Override
    public final void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload runs injection again, so any further setContentView call also runs
        // afterViews again.
        viewInjector.inject((ViewFinder) this);
    }

    @Override
    public final void setContentView(final View view, final ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        viewInjector.inject((ViewFinder) this);
    }

    @Override
    public final void setContentView(final View view) {
        super.setContentView(view);
        viewInjector.inject((ViewFinder) this);
    }

    @Override
    public final void injectViews(final ViewFinder finder) {
        webView = (VideoEnabledWebView) finder.findViewById(R.id.news_webview);
        nonVideoLayout = (RelativeLayout) finder.findViewById(R.id.non_video_layout);
        videoLayout = (RelativeLayout) finder.findViewById(R.id.video_layout);
        shareText = (TextView) finder.findViewById(R.id.share_tv);
        progressBar = (SmoothProgressBar) finder.findViewById(R.id.progressbar);
        toolbar = (Toolbar) finder.findViewById(R.id.toolbar);
        backButton = (ImageView) finder.findViewById(R.id.back);
        titleText = (TextView) finder.findViewById(R.id.title);
        if (shareText != null) {
            shareText.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    // Nothing is shared while newsUrl is null or empty, as it is before afterViews
                    // reads it from the intent.
                    if (!TextUtils.isEmpty(newsUrl)) {
                        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(android.content.Intent.EXTRA_TEXT, newsUrl);
                        startActivity(Intent.createChooser(intent, getString(R.string.share_popup_title)));
                    }
                }
            });
        }
        // Runs last, so every field above is set before the parent's setup uses it.
        afterViews();
    }
}

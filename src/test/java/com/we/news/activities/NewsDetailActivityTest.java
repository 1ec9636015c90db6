/*
 * Opens the news detail activity with an article url and a category number in its extras. It
 * checks that the web view loads that url, that the title and the toolbar and status-bar colours
 * follow the category, and that the share button starts a chooser wrapping an ACTION_SEND of the
 * link.
 */
package com.we.news.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.TextView;

import com.talrolor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    @Test
    public void opensTheArticleTintedForItsCategoryAndSharesItsLink() {
        // as NotificationReceiver (CYBER_NEWS) and the list rows start it
        Intent intent = new Intent().putExtra("we://news_url", "http://news.example/a/1").putExtra("we://news_cat", 5);
        NewsDetailActivity_ activity = Robolectric.buildActivity(NewsDetailActivity_.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.news_webview);
        assertEquals("http://news.example/a/1", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Sport", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        int tint = activity.getResources().getColor(R.color.news_color_tab3);
        assertEquals(tint, ((ColorDrawable) ((Toolbar) activity.findViewById(R.id.toolbar)).getBackground()).getColor());
        assertEquals(tint, activity.getWindow().getStatusBarColor());

        activity.findViewById(R.id.share_tv).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser carries the real send intent in EXTRA_INTENT, so its action and text are
        // read from there.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://news.example/a/1", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}

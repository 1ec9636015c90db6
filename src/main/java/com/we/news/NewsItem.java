/*
 * One news list row with description, source and thumbnail views plus the article shown in it. A
 * tap opens the detail activity with that article's link and category id. The view fields are
 * assigned by NewsItem_.
 */
package com.we.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.we.news.activities.NewsDetailActivity_;

import unnamed.NewsArticle;

public class NewsItem extends LinearLayout {
    public TextView descView, sourceView;
    public ImageView thumbView;
    public NewsArticle newsData;

    public NewsItem(Context context) {
        super(context);
    }

    public NewsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                // newsData is read at tap time, so whichever article was last bound to the row is
                // the one opened; an unbound row ignores taps.
                if (newsData != null) {
                    Intent intent = new Intent(getContext(), NewsDetailActivity_.class);
                    Bundle extras = new Bundle();
                    extras.putString("we://news_url", newsData.link);
                    extras.putInt("we://news_cat", newsData.categoryId);
                    intent.putExtras(extras);
                    getContext().startActivity(intent);
                }
            }
        });
    }
}

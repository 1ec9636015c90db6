/*
 * Shows one theme as a card. The child view fields stay null here until ThemeItemView_ inflates
 * the layout and assigns them, so bind only works on an instance made that way. bind passes the
 * theme's icon path through ServerSetting.rewrite and then loads it with Glide. It also sets the
 * name and picks the downloaded or download icon from the installed flag. A click on the card
 * opens ThemeDetailActivity_ with the bound ThemeInfo as the "data" extra.
 */
package com.we.store.widgets;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolor.launcher.R;
import com.we.store.activities.ThemeDetailActivity_;

import unnamed.ServerSetting;
import unnamed.ThemeInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jakewharton.rxbinding.view.RxView;

import rx.functions.Action1;

public class ThemeItemView extends FrameLayout {

    public ThemeItemView(Context context) {
        super(context);
    }

    public ThemeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Assigned by ThemeItemView_.injectViews after inflation; calling bind before that would
     * dereference null views.
     */
    ImageView thumbnail;
    LinearLayout infoLayout;
    TextView nameView;
    ImageView sourceIcon;
    TextView countDownView;
    View pressView;
    LinearLayout controllerLayout;
    LinearLayout.LayoutParams thumbLayoutParams;

    public final void bind(final ThemeInfo themeInfo) {
        // DiskCacheStrategy.RESULT keeps the resized image on disk rather than the full download.
        Glide.with(getContext()).load(ServerSetting.rewrite(themeInfo.iconPath)).diskCacheStrategy(DiskCacheStrategy.RESULT).into(thumbnail);
        nameView.setText(themeInfo.name);
        if (themeInfo.installed) {
            sourceIcon.setImageResource(R.drawable.ic_store_downloaded);
        } else {
            sourceIcon.setImageResource(R.drawable.ic_store_download);
        }
        countDownView.setText(getContext().getString(R.string.count_download, String.valueOf(themeInfo.countDownloaded)));
        // The download count only shows for themes that are not installed; it is still formatted
        // either way.
        if (themeInfo.installed) {
            countDownView.setVisibility(GONE);
        } else {
            countDownView.setVisibility(VISIBLE);
        }
        // The click handler captures the ThemeInfo passed to this bind call, so it opens the
        // detail screen for that theme.
        RxView.clicks(this).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                ThemeDetailActivity_.ActivityBuilder builder = ThemeDetailActivity_.intentBuilder(getContext()).extra("data", themeInfo);
                // The view's context need not be an Activity, and Android requires
                // FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context.
                builder.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                builder.start();
            }
        });

    }
}

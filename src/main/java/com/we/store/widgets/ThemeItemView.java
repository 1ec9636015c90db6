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

import unnamed.ThemeInfo;
import unnamed.ari;
import unnamed.asx;
import unnamed.db;
import unnamed.eg;
import unnamed.xz;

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

    ImageView thumbnail;
    LinearLayout infoLayout;
    TextView nameView;
    ImageView sourceIcon;
    TextView countDownView;
    View pressView;
    LinearLayout controllerLayout;
    LinearLayout.LayoutParams thumbLayoutParams;

    public final void bind(final ThemeInfo themeInfo) {
        // Each bind reloads the thumbnail from themeInfo.iconPath, so a recycled item never keeps
        // the previous theme's image.
        db.b(getContext()).a(themeInfo.iconPath).a(eg.RESULT).a(thumbnail);
        nameView.setText(themeInfo.name);
        if (themeInfo.installed) {
            sourceIcon.setImageResource(R.drawable.ic_store_download);
        } else {
            sourceIcon.setImageResource(R.drawable.ic_store_downloaded);
        }
        // The count text is always set, but it stays visible only for themes that are not
        // installed.
        countDownView.setText(getContext().getString(R.string.count_download, String.valueOf(themeInfo.countDownloaded)));
        if (themeInfo.installed) {
            countDownView.setVisibility(GONE);
        } else {
            countDownView.setVisibility(VISIBLE);
        }
        // The click handler captures this themeInfo, so the detail screen opens for the theme
        // bound most recently.
        xz.a(this).a(new asx() {
            @Override
            public void call(Object o) {
                // The detail screen receives the theme under the "data" key.
                ari builder = ThemeDetailActivity_.intentBuilder(getContext()).a("data", themeInfo);
                // NEW_TASK lets the start succeed when the view's context is not an Activity.
                builder.c.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ((ThemeDetailActivity_.ActivityBuilder) builder).a();
            }
        });

    }
}

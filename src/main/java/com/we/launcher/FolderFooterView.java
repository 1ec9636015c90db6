/*
 * A footer row whose views are filled in by a subclass and which starts fully transparent.
 * Clicking a child whose tag is an AdsInfo with a non-empty url opens that url with an ACTION_VIEW
 * intent; any other tag is ignored.
 */
package com.we.launcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.AdsInfo;

public class FolderFooterView extends LinearLayout implements View.OnClickListener {

    View headerView;
    View lineFooterView;

    LayoutInflater inflater;

    AppsCustomizeCellLayout cellLayout;

    public long itemId = 0;

    private boolean visibleFlag = false;

    public FolderFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fully transparent at first; code outside this class must raise the alpha to show it.
        setAlpha(0f);
    }

    public FolderFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setLineFooter(int visibility) {
        // Null-safe, because the line view exists only after a subclass injects it.
        if (lineFooterView != null) {
            lineFooterView.setVisibility(visibility);
        }
    }

    @Override
    public void onClick(View v) {
        // Tags must be AdsInfo or null; a null tag or an empty url does nothing.
        AdsInfo recommendItemInfo = (AdsInfo) v.getTag();
        if (recommendItemInfo != null && !TextUtils.isEmpty(recommendItemInfo.url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(recommendItemInfo.url));
            getContext().startActivity(intent);
        }
    }
}

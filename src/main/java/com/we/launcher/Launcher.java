package com.we.launcher;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import java.util.HashMap;

import unnamed.App;
import unnamed.DeviceProfile;
import unnamed.FolderInfo;

/** The home screen. */
public class Launcher extends Activity implements View.OnClickListener, View.OnLongClickListener {
    /** The folders read from the database, by id. */
    static final HashMap<Long, FolderInfo> folders = new HashMap<>();

    Workspace workspace;
    Hotseat hotseat;
    LauncherModel model;

    /** The cells a widget needs at least, from its provider's minimum resize size. */
    static int[] getMinSpanForWidget(Context context, AppWidgetProviderInfo info) {
        return getSpanForWidget(context, info.provider, info.minResizeWidth, info.minResizeHeight);
    }

    static int[] getSpanForWidget(Context context, ComponentName component, int minWidth, int minHeight) {
        Rect padding = AppWidgetHostView.getDefaultPaddingForWidget(context, component, null);
        DeviceProfile profile = App.getInstance().grid.profile;
        int width = minWidth + padding.left + padding.right;
        int height = minHeight + padding.top + padding.bottom;
        int spanX = Math.max(1, (width + profile.cellWidthPx - 1) / profile.cellWidthPx);
        int spanY = Math.max(1, (height + profile.cellHeightPx - 1) / profile.cellHeightPx);
        return new int[]{Math.min(spanX, (int) profile.numColumns), Math.min(spanY, (int) profile.numRows)};
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}

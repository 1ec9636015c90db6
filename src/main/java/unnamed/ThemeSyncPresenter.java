/*
 * Lists the installed themes for the attached view. A CursorLoader reads the downloaded-theme rows
 * in order of oldest modified first, and onLoadFinished puts a built-in entry for this app ahead
 * of them.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.talrolor.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The themes on this phone: the launcher's own (default) theme first, then the downloaded ones, kept in
 * the provider's downloaded_theme list.
 */
final class ThemeSyncPresenter implements ThemeListLoaderView {
    private ContentView<ThemeInfo> view;

    @Override
    public void attachView(ContentView<ThemeInfo> view) {
        this.view = view;
    }

    @Override
    public void reset() {
    }

    @Override
    public void destroy() {
        view = null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(App.context, LauncherUris.ThemeUris.downloadedTheme, null, null, null, "modified ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // destroy clears view, so a load that finishes afterwards is dropped.
        if (view == null) {
            return;
        }
        List<ThemeInfo> themes = new ArrayList<>();
        // The app itself, as theme type 1, always installed and with no preview images.
        ThemeInfo defaultTheme = new ThemeInfo();
        defaultTheme.packageName = App.context.getPackageName();
        defaultTheme.name = App.context.getString(R.string.app_name);
        defaultTheme.type = 1;
        defaultTheme.installed = true;
        defaultTheme.previewPaths = new String[0];
        themes.add(defaultTheme);
        ThemeInfo.fromCursor(cursor, themes);
        // The view is told empty first, then given each theme one call at a time, with the default
        // theme first.
        view.showEmpty();
        for (ThemeInfo theme : themes) {
            view.showData(theme);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}

/*
 * Drives a theme grid from a provider list that it also fills. The loader reads the list at uri,
 * sorted by countDownloaded, and onLoadFinished redraws the view from it. Network pages are only
 * written to the provider, never handed straight to the view. loading blocks a load-more while a
 * fetch runs, and hasMore ends load-more after a short page.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.we.utils.http.IApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The online themes of one category (fragment arguments "category" and "uri", the provider list they are
 * kept in). The grid shows the list through a cursor loader; a refresh replaces the list with the first
 * page from the theme server, a load-more appends the next page.
 */
final class CategoryThemePresenter implements ThemeListFragmentView {
    /**
     * Also the count sent with each request, so a page of fewer than 18 themes ends load-more.
     */
    static final int PAGE_SIZE = 18;

    private ContentView<ThemeInfo> view;
    /**
     * Defaults used when the fragment passes no arguments or leaves a key out; onCreateLoader
     * overwrites them, and load sends category.
     */
    private Uri uri = LauncherUris.ThemeUris.hotTheme;
    private int category = 101;
    private int shownCount;
    private boolean loading;
    private boolean hasMore = true;
    private Subscription subscription;

    @Override
    public void attachView(ContentView<ThemeInfo> view) {
        this.view = view;
    }

    @Override
    public void reset() {
        shownCount = 0;
        hasMore = true;
    }

    @Override
    public void destroy() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        view = null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (args != null) {
            category = args.getInt("category", category);
            uri = Uri.parse(args.getString("uri", uri.toString()));
        }
        return new CursorLoader(App.context, uri, null, null, null, "countDownloaded DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        List<ThemeInfo> themes = new ArrayList<>();
        ThemeInfo.fromCursor(cursor, themes);
        if (view == null) {
            return;
        }
        if (themes.isEmpty()) {
            // Nothing kept yet: fetch the first page, once.
            if (shownCount == 0 && !loading) {
                // Only the loading state is set here, and it is skipped when rows were shown
                // before or a fetch is already running.
                view.setLoading(true);
            }
            return;
        }
        shownCount = themes.size();
        // The view is told it is empty first and then given every row in the cursor, so each
        // reload sends the whole list, not just the new page.
        view.showEmpty();
        for (ThemeInfo theme : themes) {
            view.showData(theme);
        }
        view.hideLoading();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onRefresh() {
        // A refresh always asks for index 0, even while a fetch is running, and that first page
        // replaces the stored list.
        load(0);
    }

    @Override
    public void onLoadMore(int count) {
        // count is used as the start index of the next page; for example, 18 rows shown asks for
        // idx 18 with count 18.
        if (hasMore && !loading) {
            load(count);
        }
    }

    private void load(final int index) {
        // Cleared in onError or onCompleted. subscription keeps only the latest request, and that
        // is the one destroy cancels.
        loading = true;
        Map<String, Object> params = new HashMap<>();
        params.put("method", ParamCrypto.getMethodName(ApiEndpoint.THEME));
        params.put("cat", String.valueOf(category));
        params.put("idx", String.valueOf(index));
        params.put("count", String.valueOf(PAGE_SIZE));
        IApiRequest api = ApiClient.createRetrofit(Urls.mapiBaseUrl).create(IApiRequest.class);
        subscription = api.getThemeV2(ApiParams.addCommonParams(params))
                .subscribeOn(ApiClient.getIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<List<ThemeInfo>>>() {
                    @Override
                    public void onNext(Result<List<ThemeInfo>> result) {
                        List<ThemeInfo> themes = result.data != null ? result.data : new ArrayList<ThemeInfo>();
                        // A full page means more may follow: 18 themes keep hasMore true, while 17
                        // or none set it false and stop load-more.
                        hasMore = themes.size() >= PAGE_SIZE;
                        save(themes, index == 0);
                        if (themes.isEmpty() && view != null) {
                            // An empty page with nothing shown yet is reported as an error; with
                            // rows already shown, it only hides the loading state.
                            if (shownCount == 0) {
                                view.showError(0);
                            } else {
                                view.hideLoading();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        loading = false;
                        if (view != null) {
                            view.showError(0);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        loading = false;
                    }
                });
    }

    /** Writes one page into the list (a first page replaces it); the provider then tells the loader. */
    private void save(List<ThemeInfo> themes, boolean replace) {
        // An empty page leaves the stored list as it is, even on a refresh.
        if (themes.isEmpty()) {
            return;
        }
        ContentResolver resolver = App.context.getContentResolver();
        if (replace) {
            // Deletes every row at uri before inserting, so a refresh drops pages loaded before
            // it.
            resolver.delete(uri, null, null);
        }
        ContentValues[] rows = new ContentValues[themes.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new ContentValues();
            themes.get(i).write(rows[i]);
        }
        resolver.bulkInsert(uri, rows);
    }
}

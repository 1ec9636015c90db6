/*
 * Loads the stored areas through a CursorLoader. When the cursor arrives, it runs an Rx pipeline
 * on the IO scheduler that expands the cursor into cities and queries each city's current-hour
 * weather. It then collects the results on the main thread for the attached HourlyView. attachView
 * must come before results arrive, because HoursSubscriber calls the view. destroy clears the view
 * and cancels the running pipeline.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public final class HourlyLoader implements HourlyLoaderCallbacks {

    HourlyView view;
    /**
     * Set while a pipeline runs, and cleared by HoursSubscriber on completion or error, so cursors
     * delivered in the meantime start no second pipeline.
     */
    boolean loading = false;
    /**
     * Shared with AreaHoursFunc, which uses it to cut the current time back to the start of the
     * hour.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:00:00");
    private Subscription subscription;
    private DataSource cache = new DefaultSchedulerProvider();
    CursorMapper mapper = new CursorMapper();

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Cursor cursor = (Cursor) data;
        if (!loading) {
            loading = true;
            App.getInstance();
            ContentResolver resolver = App.context.getContentResolver();
            final ArrayList<DayInfo> hours = new ArrayList<DayInfo>();
            Observable observable = Observable.just(cursor).observeOn(ApiClient.getIoScheduler())
                    .flatMap(new AreaCursorFunc(this))
                    .map(new AreaHoursFunc(this, resolver))
                    .observeOn(AndroidSchedulers.mainThread());
            subscription = observable.subscribe(new HoursSubscriber(this, hours));
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public void destroy() {
        view = null;
        if (subscription != null)
            subscription.unsubscribe();
    }

    @Override
    public void attachView(ContentView<DayInfo> view) {
        this.view = (HourlyView) view;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        App.getInstance();
        Context context = App.context;
        return new CursorLoader(context, ProviderContracts.AreaUris.notifyOnUri, null, null, null, "modified ASC");
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onAreaSelected(City areaInfo) {
        App.getInstance();
        ContentResolver resolver = App.context.getContentResolver();
        // Selecting an area deletes its row from the area table by id.
        resolver.delete(ProviderContracts.AreaUris.notifyOnUri, "_id=" + areaInfo.id, null);
    }
}

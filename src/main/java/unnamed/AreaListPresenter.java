/*
 * Loads the saved cities through a CursorLoader and gives them to an AreaListView, with a
 * current-location entry first. When a cursor arrives, the view is cleared and the rows are mapped
 * to City objects on the IO scheduler. An entry built from stored preferences is put first, and
 * the list is delivered on the main thread. The loading flag drops any cursor that arrives while a
 * mapping is still running; completion or error clears it. attachView must be given an
 * AreaListView.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public final class AreaListPresenter implements AreaLoaderCallbacks {

    AreaListView view;

    private Subscription subscription;

    /**
     * True from the start of a mapping until onCompleted or onError, so cursors delivered in
     * between are ignored and never shown.
     */
    boolean loading;
    CursorMapper cursorMapper = new CursorMapper();

    @Override
    public void reset() {
    }

    @Override
    public void destroy() {
        // Unsubscribing stops a pending delivery from reaching the view after destroy.
        if (subscription != null) subscription.unsubscribe();
        view = null;
    }

    @Override
    public void attachView(ContentView<City> view) {
        // The cast throws ClassCastException for any ContentView that is not an AreaListView.
        this.view = (AreaListView) view;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        new StringBuilder("onCreateLoader() called with: id = [").append(id).append("], args = [").append(args)
                .append("]");
        CursorLoader cursorLoader;
        App.getInstance();
        Context context = App.context;
        // A null projection reads all columns, and rows come oldest-modified first, so saved
        // cities keep the order they were changed in.
        cursorLoader = new CursorLoader(context, ProviderContracts.AreaUris.notifyOnUri,
                null, null, null, "modified ASC");
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor o) {
        Cursor data = (Cursor) o;
        if (!loading) {
            loading = true;
            view.showEmpty();
            final List<City> areas = new ArrayList<>();

            // just emits the cursor, and observeOn moves the flatMap, including cursor reading and
            // the preference reads, onto the IO scheduler.
            Observable<City> cursorObservable = Observable.just(data)
                    .observeOn(ApiClient.getIoScheduler())
                    .flatMap(new Func1<Cursor, Observable<City>>() {
                        @Override
                        public Observable<City> call(Cursor cursor) {
                            List<City> cities = cursorMapper.toList(cursor, City.class);
                            City curCity = new City();
                            // When no location is stored, the entry gets the defaults id 0 and
                            // name --. It is marked selected, so City.equals never matches it with
                            // a saved city of the same id.
                            curCity.id = Preferences.getInt("we://location_id", 0);
                            curCity.name = Preferences.getString("we://location_name", "--");
                            curCity.selected = true;
                            cities.add(0, curCity);
                            return Observable.from(cities);
                        }
                    }).observeOn(AndroidSchedulers.mainThread());

            // onNext only collects cities. The view receives the whole list once, in onCompleted.
            subscription = cursorObservable.subscribe(new Subscriber<City>() {
                @Override
                public void onCompleted() {
                    view.setLoading(false);
                    loading = false;
                    view.showCities(areas);
                    view.hideLoading();
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    loading = false;
                    // On error the list gathered so far is dropped and the view receives error id
                    // 0.
                    view.showError(0);
                }

                @Override
                public void onNext(City dayInfos) {
                    areas.add(dayInfos);
                }
            });
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}

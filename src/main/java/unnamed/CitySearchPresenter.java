/*
 * Drives a city picker. reset loads the bundled city list from assets on a background scheduler
 * and hands each city to the attached view as a suggestion. onSearch queries the remote API by
 * name and streams the matching cities to the view. onAreaPicked stores the chosen city through
 * the content resolver, then downloads its hourly weather into the weather-hours provider.
 * attachView and reset must both run before the other calls, since view, scheduler and cityMapper
 * are used without checks. onSearch and onAreaPicked share the loading flag, so while one network
 * request runs, no second request of either kind starts.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.we.utils.http.IApiRequest;

import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

public final class CitySearchPresenter implements AreaPickerView {

    /**
     * Set by attachView and used unchecked by the subscribers' callbacks on the primary scheduler.
     */
    CitySearchView view;
    /**
     * Holds only the city-list stream started in reset; the search and weather subscriptions are
     * not kept anywhere.
     */
    private Subscription subscription;

    /**
     * Created lazily by requestService under the instance lock, either by the warm-up runnable
     * started in reset or by the first request, whichever comes first.
     */
    IApiRequest apiRequest;

    /**
     * True while a search or weather request is in flight; the subscriber of that request clears
     * it in onCompleted or onError, on the primary scheduler.
     */
    boolean loading;

    /**
     * Gives the secondary scheduler for work and the primary scheduler for delivery; null until
     * reset runs.
     */
    private DataSource scheduler;
    /**
     * Converts a City into the ContentValues written to the area provider in onAreaPicked.
     */
    private CursorMapper cityMapper;

    @Override
    public void reset() {
        // reset must run before onAreaPicked or onSearch, because it creates scheduler and
        // cityMapper. It also starts the background creation of apiRequest; requestService()
        // creates it on first use if that runnable has not run yet.
        scheduler = new DefaultSchedulerProvider();
        cityMapper = new CursorMapper();
        App.getInstance();
        // Captured as a final local so the asset-reading function below can open city.json off the
        // calling thread.
        final Context context = App.context;

        // Observable.just(true) only triggers the chain: subscribeOn moves loadCities to the
        // secondary scheduler, and observeOn delivers each city back on the primary one.
        Observable<City> cursorObservable = Observable.just(true)
                .subscribeOn(scheduler.getSecondaryTask())
                .flatMap(new Func1<Boolean, Observable<City>>() {

                    // Reads assets/city.json as UTF-8 into a JSONArray of objects with cityid and
                    // name. Every exception is swallowed, so a missing or malformed file emits the
                    // cities parsed before the failure, or none, and the stream completes normally
                    // instead of reaching onError.
                    private Observable<City> loadCities() {
                        List<City> cityList = new ArrayList<>();
                        try {
                            InputStream is = context.getAssets().open("city.json");
                            int size = is.available();

                            byte[] buffer = new byte[size];

                            is.read(buffer);

                            is.close();

                            String json = new String(buffer, "UTF-8");
                            JSONArray jsonArray = new JSONArray(json);
                            for (int c = 0; c < jsonArray.length(); c++) {
                                City city = new City();

                                JSONObject obj = jsonArray.getJSONObject(c);
                                city.id = obj.getInt("cityid");
                                city.name = obj.getString("name");
                                cityList.add(city);
                            }
                        } catch (Exception e) {
                        }
                        return Observable.from(cityList);
                    }

                    @Override
                    public Observable<City> call(Boolean aBoolean1) {
                        return loadCities();
                    }
                }).observeOn(scheduler.getPrimaryTask());
        subscription = cursorObservable.subscribe(new Subscriber<City>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                view.showError(0);
            }

            @Override
            public void onNext(City iso) {
                // a suggestion: showData fills the suggestion grid, addCity the search results
                view.showData(iso);
            }
        });

        // Warms up the API client on a background executor so the first search or pick need not
        // build it; because requestService is synchronized, this and a request on another thread
        // create only one instance.
        ApiClient.getExecutors().executorService().execute(new Runnable() {
            @Override
            public void run() {
                requestService();
            }
        });
    }

    /**
     * Returns the shared IApiRequest, building the Retrofit client and its proxy on the first call
     * only.
     */
    private synchronized IApiRequest requestService() {
        if (apiRequest == null) {
            apiRequest = ApiClient.createRetrofit("http://api.example/mapi/").create(IApiRequest.class);
        }
        return apiRequest;
    }

    @Override
    public void destroy() {
        // Cancels only the city-list stream from reset; running search and weather requests are
        // not tracked here.
        if (subscription != null) subscription.unsubscribe();
    }

    @Override
    public void attachView(ContentView<City> view) {
        // The cast requires a CitySearchView; any other ContentView throws ClassCastException.
        this.view = (CitySearchView) view;
    }

    /**
     * Upserts the city into the area provider on the calling thread: it queries by _id = city.id
     * and updates that row if one exists, otherwise inserts cv. Any exception there, including one
     * from a null cursor, is printed and the weather request still follows. The request is skipped
     * while loading is set, but view.setLoading(true) runs in both cases.
     */
    @Override
    public void onAreaPicked(final City city) {
        ContentValues cv = cityMapper.toContentValues(city);
        App.getInstance();
        ContentResolver areaResolver = App.context.getContentResolver();
        Cursor cursor = null;
        try {
            String[] selectionArgs = {String.valueOf(city.id)};
            cursor = areaResolver.query(ProviderContracts.AreaUris.notifyOnUri, null,
                    "_id=?", selectionArgs,
                    null);
            if (cursor.moveToFirst())
            {
                areaResolver.update(ProviderContracts.AreaUris.notifyOnUri, cv, "_id=?", selectionArgs);
            } else {
                areaResolver.insert(ProviderContracts.AreaUris.notifyOnUri, cv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Stored hours are keyed by the picked city's id, while each DayInfo's area comes from the
        // response's areaId.
        int cityId = city.id;
        String lang = Locale.getDefault().toString();
        Map<String, Object> params = new HashMap<>();
        params.put("method", "get_weatherbycityid");
        params.put("cityid", String.valueOf(cityId));
        params.put("lang", lang);
        params = ApiParams.addCommonParams(params);
        if (!loading) {
            // If addCommonParams returned null, it is called again with null and that result is
            // sent in place of the built map.
            if (params == null) {
                params = ApiParams.addCommonParams(null);
            }
            loading = true;
            App.getInstance();
            Context context = App.context;
            final ContentValues values = new ContentValues();
            final ContentResolver contentResolver = context.getContentResolver();

            // subscribeOn runs the HTTP call and both transforms on the secondary scheduler; only
            // the subscriber runs on the primary one.
            Observable<DayInfo> requestObservable = requestService().getWeather(params)
                    .subscribeOn(scheduler.getSecondaryTask())
                    .flatMap(new Func1<Result<WeatherResponse>, Observable<DayInfo>>() {
                        @Override
                        public Observable<DayInfo> call(Result<WeatherResponse> result) {
                            // result.data and response.hours are used without null checks; a null
                            // there throws inside flatMap and ends in onError.
                            WeatherResponse response = result.data;
                            List<DayInfo> hourList = response.hours;
                            List<DayInfo> dayInfoList = new ArrayList<>();
                            City city = new City(response.areaId, response.areaName);
                            for (DayInfo hour : hourList) {
                                try {
                                    hour.area = city;
                                    hour.convertTime();
                                    // store a copy one hour before, at and one hour after each forecast
                                    for(int d = -1; d <= 1; d++) {
                                        DayInfo newHour = hour.copy();
                                        // For a forecast at 12:00 this adds 11:00, 12:00 and
                                        // 13:00. When forecasts are an hour apart, the 13:00
                                        // forecast's copies then overwrite the 12:00 and 13:00
                                        // rows in the upsert below, so the last copy written for
                                        // each hour wins.
                                        newHour.setTime(hour.getTimeMillis() + d * 3600000L);
                                        dayInfoList.add(newHour);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            return Observable.from(dayInfoList);
                        }
                    }).map(new Func1<DayInfo, DayInfo>() {
                        // Upserts one row per hour into the weather-hours provider, matching on
                        // cityId and time, and passes the DayInfo on unchanged.
                        @Override
                        public DayInfo call(DayInfo dayInfo) {
                            Cursor cursor = null;
                            try {
                                String[] projection = {
                                        "_id",
                                };
                                String[] selectionArgs = {String.valueOf(cityId), String.valueOf(dayInfo.getTimeMillis())};
                                cursor = contentResolver.query(ProviderContracts.WeatherHoursUris.notifyOnUri, projection,
                                        "cityId=? AND time =?", selectionArgs,
                                        null);
                                // map handles one item at a time, so the shared values object is
                                // cleared here and no column from the previous hour stays in it.
                                values.clear();
                                dayInfo.toContentValues(values);
                                if (cursor.moveToFirst()) {
                                    contentResolver.update(ProviderContracts.WeatherHoursUris.notifyOnUri, values, "cityId=? AND time =?", selectionArgs);
                                } else {
                                    contentResolver.insert(ProviderContracts.WeatherHoursUris.notifyOnUri, values);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                            return dayInfo;
                        }
                    }).observeOn(scheduler.getPrimaryTask());

            // This subscription is not stored, so destroy does not cancel it; onNext ignores
            // items, because the stored rows are the result.
            requestObservable.subscribe(new Subscriber<DayInfo>() {
                @Override
                public void onCompleted() {
                    loading = false;
                    view.hideLoading();
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    loading = false;
                    view.showError(0);
                }

                @Override
                public void onNext(DayInfo dayInfo) {
                }
            });
        }
        view.setLoading(true);
    }

    @Override
    public void onSearch(String text) {
        Map<String, Object> params = new HashMap<>();
        params.put("method", "search_bycityname");
        params.put("search", text);
        params.put("id", "0");
        params.put("count", "20");
        params = ApiParams.addCommonParams(params);
        // The parameters are built before this check, so a call made during a running request
        // sends nothing and its text is discarded.
        if (loading) {
            return;
        }
        if (params == null) {
            params = ApiParams.addCommonParams(null);
        }
        loading = true;

        // Each City in the response's data list is emitted separately and reaches addCity on the
        // primary scheduler.
        Observable<City> requestObservable = requestService().getLocation(params)
                .subscribeOn(scheduler.getSecondaryTask())
                .flatMap(new Func1<Result<List<City>>, Observable<City>>() {
                    @Override
                    public Observable<City> call(Result<List<City>> listResult) {
                        return Observable.from(listResult.data);
                    }
                }).observeOn(scheduler.getPrimaryTask());

        requestObservable.subscribe(new Subscriber<City>() {
            @Override
            public void onCompleted() {
                loading = false;
                view.clearCities();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                loading = false;
                view.refresh();
            }

            @Override
            public void onNext(City dayInfo) {
                view.addCity(dayInfo);
            }
        });
    }
}

/*
 * Presents a city's weather page. onCreateLoader reads the area from the loader arguments: a saved
 * city gets a CursorLoader over its stored hourly rows from today's midnight onward, while area id
 * 0 starts a location lookup instead. loadWeather downloads hourly forecasts and writes them into
 * the weather-hours provider keyed by city id and time; on the location path it also records the
 * resolved city in Preferences and in area. onLoadFinished turns the cursor into next-24-hour
 * entries and per-day summaries off the main thread and hands both to the view. attachView must
 * come before onCreateLoader and the requests, and the loading and cursorLoading flags keep one
 * download and one cursor pass running at a time.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.we.utils.http.IApiRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public final class WeatherPresenter2 implements WeatherLoaderCallbacks {

    /**
     * Cleared in destroy after both subscriptions are cancelled.
     */
    WeatherView view;
    private Subscription loadSubscription;
    private Subscription refreshSubscription;

    /**
     * Guards loadWeather: it is set before a download starts and cleared in onCompleted or
     * onError, so refreshes during a download are ignored.
     */
    private boolean loading;
    /**
     * Set while onLoadFinished summarises a cursor; a cursor delivered in the meantime is ignored,
     * not queued.
     */
    boolean cursorLoading;
    /**
     * Set by onCreateLoader from the loader arguments. onRefresh does nothing until then, and the
     * location path overwrites its id and name with the resolved city.
     */
    private City area;

    private DataSource scheduler;
    private IApiRequest apiRequest;

    /**
     * The literal 00:00:00 and :00:00 make format-then-parse truncate a time to local midnight or
     * to the start of its hour; for example, 14:37 becomes that day's 00:00 with dayFormat and
     * 14:00 with hourFormat. These instances are used by the loader callbacks on the main thread.
     */
    final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.getDefault());
    final SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd HH:00:00", Locale.getDefault());

    /**
     * The schedulers exist from construction, so no reset call is needed before a request.
     */
    public WeatherPresenter2() {
        scheduler = new DefaultSchedulerProvider();

        // apiRequest is created ahead of time on a background executor; requestService() creates
        // it on first use if that runnable has not run yet.
        ApiClient.getExecutors().executorService().execute(new Runnable() {
            @Override
            public void run() {
                requestService();
            }
        });
    }

    /**
     * Synchronized, so the warm-up runnable and a request on another thread build a single
     * IApiRequest.
     */
    private synchronized IApiRequest requestService() {
        if (apiRequest == null) {
            apiRequest = ApiClient.createRetrofit("http://api.example/mapi/").create(IApiRequest.class);
        }
        return apiRequest;
    }

    /**
     * A refresh needs area to be loaded: id 0 repeats the location lookup (type 1), and any other
     * id requests that city's weather (type 2).
     */
    @Override
    public void onRefresh() {
        if (area != null) {
            int cityId = area.id;
            if (cityId == 0) {
                loadWeatherByLocation();
            } else {
                String lang = Locale.getDefault().toString();
                Map<String, Object> params = new HashMap<>();
                params.put("method", "get_weatherbycityid");
                params.put("cityid", String.valueOf(cityId));
                params.put("lang", lang);
                loadWeather(2, ApiParams.addCommonParams(params));
            }
        }

    }

    /**
     * Only switches the view to its loading state.
     */
    @Override
    public void reset() {
        view.setLoading(true);
    }

    /**
     * Cancels the cursor summary and the download, then drops the view.
     */
    @Override
    public void destroy() {
        if (loadSubscription != null) loadSubscription.unsubscribe();
        if (refreshSubscription != null) refreshSubscription.unsubscribe();
        view = null;
    }

    @Override
    public void attachView(ContentView<EventItem> view) {
        // The cast requires a WeatherView; any other ContentView throws ClassCastException.
        this.view = (WeatherView) view;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        new StringBuilder("onCreateLoader() called with: id = [").append(id).append("], args = [").append(args)
                .append("]");
        Loader<Cursor> cursorLoader = null;
        App.getInstance();
        Context context = App.context;
        try {
            area = (City) args.getSerializable("extra://area");
            if (area.id == 0) {
                // support 28 rejects a null loader: this one never delivers; the page reloads
                // through showLoading once the location is resolved
                cursorLoader = new Loader<>(context);
                loadWeatherByLocation();
            } else {
                view.showCity(area);
                String curDay = dayFormat.format(new Date());
                // The selection starts at today's local midnight; a request at 14:37 selects rows
                // from 00:00 that day. The ascending time order is what the day grouping in
                // onLoadFinished walks.
                String[] selectionArgs = {String.valueOf(area.id), String.valueOf(dayFormat.parse(curDay).getTime())};
                cursorLoader = new CursorLoader(context, ProviderContracts.WeatherHoursUris.notifyOnUri, null, "cityId=? AND time >=?", selectionArgs, "time ASC");
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor o) {
        Cursor data = (Cursor) o;
        if (!cursorLoading) {
            new StringBuilder("onLoadFinished: ").append(data.getCount());
            cursorLoading = true;
            // Today's date is formatted on the main thread at delivery and parsed again in the
            // background pass.
            String dayOfMonth = dayFormat.format(new Date());
            final List<DayInfo> hours = new ArrayList<>();
            final List<EventItem> dailies = new ArrayList<>();

            // observeOn moves the cursor walk to the io scheduler; the summaries come back on the
            // main thread.
            Observable<EventItem> cursorObservable = Observable.just(data)
                    .observeOn(ApiClient.getIoScheduler())
                    .flatMap(new Func1<Cursor, Observable<EventItem>>() {
                        @Override
                        public Observable<EventItem> call(Cursor cursor) {
                            List<EventItem> dailyList = new ArrayList<>();
                            try {
                                EventItem dailyItem = new EventItem();
                                // Fresh formatters are built here because SimpleDateFormat
                                // instances are not thread-safe and this code runs off the main
                                // thread.
                                SimpleDateFormat localDayFormat = new SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.getDefault());
                                SimpleDateFormat localHourFormat = new SimpleDateFormat("yyyy-MM-dd HH:00:00", Locale.getDefault());
                                long curHourMillis = localHourFormat.parse(localHourFormat.format(new Date())).getTime();
                                long curDayMillis = localDayFormat.parse(dayOfMonth).getTime();
                                // The first day covers curDayMillis up to curDayMillis plus 24
                                // hours; its icon comes from rows at or after 10 hours past
                                // midnight (36000000 ms).
                                long noonMillis = curDayMillis + 36000000L;
                                long end = curDayMillis + 86400000L;
                                dailyItem.setDate(curDayMillis);
                                // Rewinds to before the first row, so a cursor that was already
                                // walked is read again from the start.
                                cursor.moveToPosition(-1);
                                while (cursor.moveToNext()) {
                                    DayInfo weather = DayInfo.fromCursor(cursor);
                                    new StringBuilder("call: ").append(weather);
                                    new StringBuilder("call: ").append(curDayMillis).append(" == ").append(weather.getTimeMillis()).append(" == ").append(end);
                                    // hours keeps rows within 24 hours of the start of the current
                                    // hour; at 14:37 that is from 14:00 today up to, but not
                                    // including, 14:00 tomorrow.
                                    if (weather.getTimeMillis() >= curHourMillis && weather.getTimeMillis() < curHourMillis + 86400000L) {
                                        hours.add(weather);
                                    }
                                    // The rows are time-ordered, so a row at or past end closes
                                    // the current day: the finished item goes into dailyList, and
                                    // a new item starts one day later, seeded with this row's
                                    // temperatures.
                                    if (weather.getTimeMillis() >= curDayMillis && weather.getTimeMillis() < end) {
                                        if (dailyItem.maxTemp < weather.main.tempMax)
                                            dailyItem.maxTemp = weather.main.tempMax;
                                        if (dailyItem.minTemp > weather.main.tempMin)
                                            dailyItem.minTemp = weather.main.tempMin;

                                        // The icon and description are set once per day, from the
                                        // first row at or after noonMillis while icon still holds
                                        // w_unknow; weathers must be non-empty.
                                        if (dailyItem.icon.equals("w_unknow") && weather.getTimeMillis() >= noonMillis) {
                                            dailyItem.icon = weather.weathers.get(0).icon;
                                            dailyItem.position = weather.weathers.get(0).description;
                                        }
                                    } else {
                                        dailyList.add(dailyItem);
                                        dailyItem = new EventItem();
                                        curDayMillis = end;
                                        // For the days after the first, the icon threshold is 12
                                        // hours past midnight (43200000 ms).
                                        noonMillis = curDayMillis + 43200000L;
                                        end += 86400000L;

                                        dailyItem.setDate(curDayMillis);
                                        if (dailyItem.maxTemp < weather.main.tempMax)
                                            dailyItem.maxTemp = weather.main.tempMax;
                                        if (dailyItem.minTemp > weather.main.tempMin)
                                            dailyItem.minTemp = weather.main.tempMin;
                                    }
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            return Observable.from(dailyList);
                        }
                    }).observeOn(AndroidSchedulers.mainThread());

            // hours is filled during the background walk, and dailies as each day item arrives;
            // onCompleted shows both lists only after the stream ends.
            loadSubscription = cursorObservable.subscribe(new Subscriber<EventItem>() {
                @Override
                public void onCompleted() {
                    view.setLoading(false);
                    // Cleared so that the next cursor the loader delivers is summarised.
                    cursorLoading = false;
                    view.showLunarDays(dailies);
                    view.showDays(hours);
                    view.hideLoading();
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    // Cleared on failure as well, so a later cursor is not ignored.
                    cursorLoading = false;
                    view.setLoading(false);
                    view.showError(102);
                }

                @Override
                public void onNext(EventItem dayInfos) {
                    dailies.add(dayInfos);
                }
            });
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    private void loadWeatherByLocation() {
        App.getInstance();
        // Sends no request without a network connection or without a location from
        // LocationProvider; it shows error 101 or 100 respectively.
        if (!NetworkUtil.isNetworkAvailable(App.context)) {
            view.showError(101);
        } else {
            Location location = LocationProvider.getInstance().getLocation();
            new StringBuilder("getWeatherByLocation() called: ").append(location);
            if (location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                new StringBuilder("getWeatherByLocation() called with: latitude = [").append(latitude)
                        .append("], longitude = [").append(longitude).append("]");
                String lang = Locale.getDefault().toString();
                Map<String, Object> params = new HashMap<>();
                params.put("method", "get_weatherbylocation");
                // lat and lon go in as Double values, while the other parameters are strings.
                params.put("lat", latitude);
                params.put("lon", longitude);
                params.put("lang", lang);
                loadWeather(1, ApiParams.addCommonParams(params));
            } else {
                view.showError(100);
            }
        }
    }



    /**
     * type 1 is the location lookup, which also saves the resolved city and, when done, calls
     * showLoading so the view reloads; type 2 refreshes a known city and calls hideLoading. A call
     * made while loading is set returns without effect.
     */
    private void loadWeather(final int type, Map<String, Object> params) {
        if (loading) {
            return;
        }
        // If addCommonParams returned null, it is called again with null and that result replaces
        // the built map.
        if (params == null) {
            params = ApiParams.addCommonParams(null);
        }
        loading = true;
        App.getInstance();
        Context context = App.context;
        final ContentValues values = new ContentValues();
        final ContentResolver contentResolver = context.getContentResolver();

        // subscribeOn runs the HTTP call, the Preferences writes and the provider upserts on the
        // secondary scheduler; the subscriber runs on the primary one.
        Observable<DayInfo> requestObservable = requestService().getWeather(params)
                .subscribeOn(scheduler.getSecondaryTask())
                .flatMap(new Func1<Result<WeatherResponse>, Observable<DayInfo>>() {
                    @Override
                    public Observable<DayInfo> call(Result<WeatherResponse> result) {
                        WeatherResponse response = result.data;
                        List<DayInfo> hourList = response.hours;
                        List<DayInfo> dayInfoList = new ArrayList<>();
                        City city = new City(response.areaId, response.areaName);
                        // For a location lookup, the refresh time and the resolved id and name go
                        // to Preferences, and area is updated in place before the rows are
                        // emitted, so the upsert below keys them by the resolved id.
                        if (type == 1) {
                            Preferences.putLong("we://weather_location.refresh", System.currentTimeMillis());
                            Preferences.putInt("we://location_id", response.areaId);
                            Preferences.putString("we://location_name", response.areaName);
                            area.id = response.areaId;
                            area.name = response.areaName;
                        }

                        for (DayInfo hour : hourList) {
                            try {
                                hour.area = city;
                                hour.convertTime();
                                // store a copy one hour before, at and one hour after each forecast
                                for(int d = -1; d <= 1; d++) {
                                    DayInfo newHour = hour.copy();
                                    // A forecast at 09:00 stores 08:00, 09:00 and 10:00. Existing
                                    // rows for the same city and hour are updated, so later copies
                                    // replace earlier ones.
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
                    // Upserts one row per hour, matching on area.id and time, and passes the
                    // DayInfo on unchanged.
                    @Override
                    public DayInfo call(DayInfo dayInfo) {
                        Cursor cursor = null;
                        try {
                            String[] projection = {
                                    "_id",
                            };
                            String[] selectionArgs = {String.valueOf(area.id), String.valueOf(dayInfo.getTimeMillis())};
                            cursor = contentResolver.query(ProviderContracts.WeatherHoursUris.notifyOnUri, projection,
                                    "cityId=? AND time =?", selectionArgs,
                                    null);
                            // map handles one item at a time, so values is cleared here and no
                            // column from the previous row stays in it.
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

        // Kept in refreshSubscription so destroy can cancel a running download.
        refreshSubscription = requestObservable.subscribe(new Subscriber<DayInfo>() {
            @Override
            public void onCompleted() {
                loading = false;
                // On the location path, area now holds the resolved city, so the view shows that
                // name.
                view.showCity(area);
                if (type == 1) {
                    view.showLoading();
                } else {
                    view.hideLoading();
                }
            }

            @Override
            public void onError(Throwable e) {
                loading = false;
                view.setLoading(false);
                view.showError(101);
            }

            @Override
            public void onNext(DayInfo dayInfo) {
            }
        });
    }
}

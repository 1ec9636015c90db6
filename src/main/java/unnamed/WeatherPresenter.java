/*
 * Drives an hour-detail screen. reload() writes the clock time, a capitalised weekday date and a
 * lunar date to the view, then shows weather for the stored area. That weather comes from the
 * in-memory copy, the content provider, or the network, in that order. Network results are
 * expanded into hourly rows and upserted into the provider on the secondary scheduler; any row
 * whose hour matches the current hour becomes currentWeather on the primary scheduler. reset()
 * registers a minute-tick receiver that points back at this presenter, and destroy() unregisters
 * it and cancels both subscriptions.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Location;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.we.utils.http.IApiRequest;
import com.we.weather.receivers.TickReceiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * A presenter that does nothing in reload until attachView has supplied a view; afterwards every
 * ticker update and weather result is pushed straight into that view.
 */
public final class WeatherPresenter implements LifecyclePresenter {
    private final SimpleDateFormat monthDayFormat =
            new SimpleDateFormat("MMM dd", Locale.getDefault());
    private final SimpleDateFormat dayMonthFormat =
            new SimpleDateFormat("dd MMM", Locale.getDefault());
    private final SimpleDateFormat weekdayMonthFormat =
            new SimpleDateFormat("EEE, MMM dd", Locale.getDefault());
    /**
     * Exactly one of the two weekday formats is used per reload: day before month for the vi_VN
     * locale, month before day for every other locale.
     */
    private final SimpleDateFormat weekdayDayMonthFormat =
            new SimpleDateFormat("EEE, dd MMM", Locale.getDefault());
    /**
     * The device's 24-hour setting chooses between these two clock formats on each reload.
     */
    private final SimpleDateFormat time12Format =
            new SimpleDateFormat("hh:mm", Locale.getDefault());
    private final SimpleDateFormat time24Format =
            new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Created lazily on the first reset and reused afterwards; its updater field is pointed back
     * at this presenter.
     */
    private TickReceiver tickReceiver;
    /**
     * Built on an executor thread, so it may still be null when fetchWeather runs; fetchWeather
     * handles that case by building it itself.
     */
    IApiRequest api;
    /**
     * The secondary task scheduler runs provider and network work, and the primary task scheduler
     * delivers results to the view.
     */
    private DataSource schedulers;
    HourDetailView view;
    private Subscription subscription;
    private Subscription fetchSubscription;
    /**
     * The entry for the current hour; isCached compares both its area id and its hour against the
     * present.
     */
    DayInfo currentWeather;
    /**
     * Set when a network request starts and cleared on completion, error or destroy; while it is
     * set, further fetchWeather calls return at once.
     */
    boolean isFetching;
    /**
     * Read from preferences in reload and overwritten with the area id returned by the server; 0
     * selects the location-based request.
     */
    int areaId;

    public WeatherPresenter() {
        // Retrofit is created off the calling thread; fetchWeather repeats this creation if it
        // runs before this task has finished.
        ApiClient.getExecutors().executorService().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        api = ApiClient.createRetrofit("http://news.weather.example/mapi/").create(IApiRequest.class);
                    }
                }
        );

        // default providers
        schedulers = new DefaultSchedulerProvider();
    }

    @Override
    public void reset() {
        // receive tick events
        App.getInstance();
        final Context context = App.context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        if (tickReceiver == null) {
            tickReceiver = new TickReceiver();
        }
        tickReceiver.updater = this;
        // ACTION_TIME_TICK fires once a minute, so the time, date and lunar text are refreshed
        // through this presenter.
        context.registerReceiver(tickReceiver, filter);

        this.reload();
    }

    @Override
    public void destroy() {
        App.getInstance();
        final Context context = App.context;
        if (tickReceiver != null) {
            context.unregisterReceiver(tickReceiver);
        }
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (fetchSubscription != null) {
            fetchSubscription.unsubscribe();
            // Cleared here because a cancelled request never reaches onCompleted or onError, and a
            // stale flag would block every later fetch.
            isFetching = false;
        }
    }

    @Override
    public void attachView(ContentView<DayInfo> v) {
        // The cast fails with ClassCastException for any ContentView that is not an
        // HourDetailView.
        this.view = (HourDetailView) v;
    }

    @Override
    public void reload() {
        if (view != null) {

            // show now
            App.getInstance();
            Context context = App.context;

            Calendar now = Calendar.getInstance();
            String time;
            if (DateFormat.is24HourFormat(context)) {
                time = time24Format.format(now.getTimeInMillis());
            } else {
                time = time12Format.format(now.getTimeInMillis());
            }
            view.setTime(time);

            now = Calendar.getInstance();
            Locale currentLocale = Locale.getDefault();
            String currentLocaleString = currentLocale.toString();
            String date;
            if (currentLocaleString != null && "vi_VN".equals(currentLocaleString)) {
                date = weekdayDayMonthFormat.format(now.getTimeInMillis());
            } else {
                date = weekdayMonthFormat.format(now.getTimeInMillis());
            }
            // Upper-cases only the first character, so a locale that yields lowercase weekday
            // names still starts with a capital.
            date = date.substring(0, 1).toUpperCase() + date.substring(1);
            view.setDate(date);

            App.getInstance();
            Context appContext = App.context;
            Locale locale = Locale.getDefault();
            String localeString = locale.toString();
            Calendar cal = Calendar.getInstance();
            int day = cal.get(Calendar.DATE);
            int month = cal.get(Calendar.MONTH) + 1;
            int year = cal.get(Calendar.YEAR);

            // The lunar date below is derived from this day number and the LunarCalendar helpers.
            int julianDay = LunarCalendar.julianDay(day, month, year);

            // k is an estimated month count; monthStart becomes the new-moon day for k+1, or for k
            // if that one lies after today, so monthStart is never later than julianDay.
            int k = (int) Math.floor((julianDay - 2415021.076998695D) / 29.530588853D);
            int monthStart = LunarCalendar.newMoonJulianDay(k + 1);
            if (monthStart > julianDay) {
                monthStart = LunarCalendar.newMoonJulianDay(k);
            }
            int a11 = LunarCalendar.lunarMonthStart(year);
            int b11 = a11;
            // After this branch b11 < monthStart <= a11 holds: either b11 comes from the previous
            // year, or a11 moves to the next year and year is incremented to match.
            if (a11 >= monthStart) {
                b11 = LunarCalendar.lunarMonthStart(year - 1);
            } else {
                b11 = a11;
                a11 = LunarCalendar.lunarMonthStart(year + 1);
                year++;
            }
            // The lunar day is 1-based: a julianDay 10 days after monthStart gives day 11.
            day = julianDay - monthStart + 1;
            // Whole 29-day steps from b11 to monthStart, offset by 11 and later wrapped. For
            // example, a gap of 89 days gives diff 3, month 14, and after wrapping month 2.
            int diff = (int) Math.floor((monthStart - b11) / 29);
            month = diff + 11;
            int leapAppears = 0;
            // A span over 365 days holds one extra month, so months at or after the index from
            // leapMonthIndex are numbered one lower.
            if (a11 - b11 > 365) {
                k = LunarCalendar.leapMonthIndex(b11);
                if (diff >= k) {
                    month = diff + 10;
                    if (diff == k) {
                        leapAppears = 1;
                    }
                }
            }
            if (month > 12) {
                month -= 12;
            }
            // Months 11 and 12 reached within the first four steps belong to the previous lunar
            // year. For example, diff 0 gives month 11 and decrements year.
            if (month >= 11 && diff < 4) {
                year--;
            }
            // Calendar takes a zero-based month; the lunar day is formatted separately
            Calendar lunarCal = Calendar.getInstance();
            // clear() drops the current time fields so only the year and month set next matter;
            // the Calendar is used only to print the month abbreviation.
            lunarCal.clear();
            lunarCal.set(year, month - 1, 1);
            String lunarMonth = new SimpleDateFormat("MMM", Locale.getDefault()).format(lunarCal.getTime());
            String lunarDay = String.format(Locale.getDefault(), "%02d", day);
            String lunarData;
            if (localeString != null && "vi_VN".equals(localeString)) {
                lunarData = lunarDay + " " + lunarMonth;
            } else {
                lunarData = lunarMonth + " " + lunarDay;
            }

            // A suffix string is picked by the computed lunar year; years before 2016 get no
            // suffix.
            if (year == 2016) {
                lunarData = lunarData + ", " + appContext.getResources().getString(com.talrolor.launcher.R.string.lunar_2016);
            } else if (year == 2017) {
                lunarData = lunarData + " " + appContext.getResources().getString(com.talrolor.launcher.R.string.lunar_2017);
            } else if (year == 2018) {
                lunarData = lunarData + ", " + appContext.getResources().getString(com.talrolor.launcher.R.string.lunar_2018);
            } else if (year > 2018) {
                lunarData = lunarData + ", " + appContext.getResources().getString(com.talrolor.launcher.R.string.lunar);
            }
            view.setLunarDate(lunarData);

            // weather info
            areaId = Preferences.getInt("we://area_id", 0);
            if (isCached(areaId)) {
                view.showData(currentWeather);
            } else {
                getWeather(areaId);
            }
        }
    }

    private void getWeather(final int areaId) {
        new StringBuilder().append("getWeather() called with: areaId = [").append(areaId).append("]");

        // Area 0 means no known area: the device location is sent as a type-0 request, after a
        // network check.
        if (areaId == 0) {
            // first try to get data from location
            App.getInstance();
            if (!NetworkUtil.isNetworkAvailable(App.context)) {
                view.showError(101);
                return;
            }
            Location location = LocationProvider.getInstance().getLocation();
            if (location != null) {
                double lat = location.getLatitude();
                double lon = location.getLongitude();
                String lang = Locale.getDefault().toString();
                Map<String, Object> params = new HashMap<>();
                params.put("method", "get_weatherbylocation");
                params.put("lat", lat);
                params.put("lon", lon);
                params.put("lang", lang);
                fetchWeather(0, ApiParams.addCommonParams(params));
            } else {
                view.showError(100);
            }
        } else {
            // load cached data, fetch new data if there is none
            currentWeather = null;
            Observable obs =
                    Observable.defer(new Func0() {
                        @Override
                        public Object call() {
                            return loadCachedWeather();
                        }
                    }).subscribeOn(schedulers.getSecondaryTask())
                            .observeOn(schedulers.getPrimaryTask());

            subscription = obs.subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                    // Reached with currentWeather still null only when no current-hour row was
                    // delivered; the network is then asked by city id as a type-1 request.
                    if (currentWeather == null) {
                        // load new data
                        int cityId = WeatherPresenter.this.areaId;
                        App.getInstance();
                        if (!NetworkUtil.isNetworkAvailable(App.context)) {
                            view.showError(101);
                            return;
                        }
                        String lang = Locale.getDefault().toString();
                        Map<String, Object> params = new HashMap<>();
                        params.put("method", "get_weatherbycityid");
                        params.put("cityid", String.valueOf(cityId));
                        params.put("lang", lang);
                        fetchWeather(1, ApiParams.addCommonParams(params));
                    }
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    view.showError(0);
                }

                @Override
                public void onNext(Object o) {
                    DayInfo weather = (DayInfo) o;
                    try {
                        Date now = new Date();
                        String nowStr = cacheKeyFormat.format(now);
                        String cacheStr = cacheKeyFormat.format(weather.getTimeMillis());
                        // Rows are accepted only when their hour key equals the current hour key,
                        // so a row that has gone out of date since it was loaded is ignored.
                        if (nowStr.equals(cacheStr)) {
                            currentWeather = weather;
                            view.showData(currentWeather);
                        }
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                }
            });
        }
    }

    public final void fetchWeather(final int type, Map<String, Object> params) {
        // The executor task builds the api and then calls this method again with the same type and
        // params, so that retried call runs on the executor thread.
        if (api == null) {
            // create retrofit on IO
            // then start fetching
            final Map<String, Object> pendingParams = params;
            ApiClient.getExecutors().executorService().execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            api = ApiClient.createRetrofit("http://news.weather.example/mapi/").create(IApiRequest.class);
                            fetchWeather(type, pendingParams);
                        }
                    }
            );
            return;
        }
        // A call arriving during an active fetch is dropped together with its params; nothing is
        // queued.
        if (isFetching) {
            return;
        }
        if (params == null) {
            params = ApiParams.addCommonParams(null);
        }
        isFetching = true;
        App.getInstance();
        Context context = App.context;
        // One ContentValues is shared by every emitted row; it is cleared before each row is
        // written into it, since map handles rows one at a time.
        final ContentValues cv = new ContentValues();
        final ContentResolver cr = context.getContentResolver();
        Observable request = api.getWeather(params).subscribeOn(schedulers.getSecondaryTask())
                .flatMap(new Func1() {
                    @Override
                    public Object call(Object o) {
                        Result<WeatherResponse> result = (Result<WeatherResponse>) o;
                        WeatherResponse response = result.data;
                        List<DayInfo> watherHours = response.hours;
                        List<DayInfo> dayHours = new ArrayList<>();
                        City area = new City(response.areaId, response.areaName);
                        // The server's area id replaces the field, so the provider writes below
                        // use the returned id, and later reloads read it from preferences.
                        WeatherPresenter.this.areaId = response.areaId;
                        Preferences.putInt("we://area_id", response.areaId);
                        Preferences.putString("we://area_name", response.areaName);

                        if (type == 0) {
                            Preferences.putInt("we://location_id", response.areaId);
                            Preferences.putString("we://location_name", response.areaName);
                        }
                        // each entry is also stored for the hour before and the hour after
                        for (DayInfo weather : watherHours) {
                            try {
                                weather.area = area;
                                weather.convertTime();
                                // Each entry yields three rows, at one hour before, at, and one
                                // hour after its time. An entry at 14:00 produces 13:00, 14:00 and
                                // 15:00; overlapping rows are upserted in order, so the entry
                                // processed last wins for a shared hour.
                                for (int i = -1; i <= 1; i++) {
                                    DayInfo src = weather.copy();
                                    src.setTime(weather.getTimeMillis() + i * DateUtils.HOUR_IN_MILLIS);
                                    dayHours.add(src);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        return Observable.from(dayHours);
                    }
                }).map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        DayInfo weather = (DayInfo) o;
                        Cursor c = null;
                        try {
                            String[] projection = new String[]{"_id"};
                            String[] args = new String[]{String.valueOf(areaId), String.valueOf(weather.getTimeMillis())};
                            // Upsert keyed on city id and exact time in millis: a matching row is
                            // updated, otherwise a new row is inserted.
                            c = cr.query(ProviderContracts.WeatherHoursUris.notifyOnUri, projection, "cityId=? AND time =?", args, null);
                            cv.clear();
                            weather.toContentValues(cv);
                            if (c.moveToFirst()) {
                                cr.update(ProviderContracts.WeatherHoursUris.notifyOnUri, cv, "cityId=? AND time =?", args);
                            } else {
                                cr.insert(ProviderContracts.WeatherHoursUris.notifyOnUri, cv);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        } finally {
                            if (c != null) {
                                c.close();
                            }
                        }
                        return weather;
                    }
                }).observeOn(schedulers.getPrimaryTask());

        fetchSubscription = request.subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
                isFetching = false;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                isFetching = false;

                // isFetching is cleared before the view is told, so a retry triggered from
                // showError is not dropped.
                view.showError(0);
            }

            @Override
            public void onNext(Object o) {
                DayInfo weather = (DayInfo) o;
                try {
                    Date now = new Date();
                    String nowStr = cacheKeyFormat.format(now);
                    String cacheStr = cacheKeyFormat.format(weather.getTimeMillis());
                    // Several rows can share the current hour, so showData may be called more than
                    // once and the last such row stays in currentWeather.
                    if (nowStr.equals(cacheStr)) {
                        currentWeather = weather;
                        view.showData(currentWeather);
                    }

                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Both the area and the hour must match. A null currentWeather, or a ParseException while
     * comparing, returns false and forces a reload of the weather.
     */
    private boolean isCached(int areaId) {
        boolean cityMatch = false;
        boolean timeMatch = false;
        if (currentWeather != null) {
            cityMatch = currentWeather.area.id == areaId;
            try {
                Date now = new Date();
                String keyString = cacheKeyFormat.format(now);
                now = new Date(currentWeather.getTimeMillis());
                timeMatch = keyString.equals(cacheKeyFormat.format(now));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return cityMatch && timeMatch;
    }

    // hour precision, used to match stored weather to the current hour
    final SimpleDateFormat cacheKeyFormat = new SimpleDateFormat("yyyy-MM-dd HH:00:00");

    private Observable<DayInfo> loadCachedWeather() {
        Cursor c = null;
        App.getInstance();
        Context context = App.context;
        final ContentResolver cr = context.getContentResolver();
        List<DayInfo> dailyWeathers = new ArrayList<>();
        try {
            Date now = new Date();
            // A clone is used because this runs on the secondary scheduler while the shared format
            // is also used on the primary scheduler.
            SimpleDateFormat keyFormat = (SimpleDateFormat) cacheKeyFormat.clone();
            String nowTime = keyFormat.format(now);
            // Formatting and parsing back truncates now to the start of the hour in millis, which
            // is the time value matched against stored rows.
            String[] args = new String[]{String.valueOf(areaId), String.valueOf(keyFormat.parse(nowTime).getTime())};
            c = cr.query(ProviderContracts.WeatherHoursUris.notifyOnUri, null, "cityId=? AND time =?", args, null);
            // Only the first matching row is read. With no match the returned Observable completes
            // empty, which leaves currentWeather null and triggers the network fetch.
            if (c.moveToFirst()) {
                DayInfo day = DayInfo.fromCursor(c);
                dailyWeathers.add(day);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return Observable.from(dailyWeathers);
    }
}

/*
 * Lazily created singleton that fetches remote config and notifications and writes them into
 * content providers and preferences. The API client is built on an executor thread, so each fetch
 * checks apiRequest for null; if it is not ready, the fetch builds the client on the executor and
 * calls itself again from there. updateJsonConfig passes badges, system items and meta groups to
 * background tasks. updateNotificationConfig inserts unseen notifications, getRandomCard reads one
 * stored system item, and loadKeyConfig copies a properties stream into preferences.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.we.utils.http.IApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public final class ConfigManager {

    /**
     * Created by the first getInstance call and shared by later calls.
     */
    static ConfigManager instance;

    /**
     * Assigned on an executor thread, so it can still be null right after construction; the fetch
     * methods check it before use.
     */
    IApiRequest apiRequest;
    CursorMapper converter;

    /**
     * Queues the client build and returns without waiting for it; converter is ready at once.
     */
    public ConfigManager() {
        ApiClient.getExecutors().executorService().execute(new Runnable() {
            @Override
            public void run() {
                apiRequest = ApiClient.createRetrofit("https://static.launcher.example/").create(IApiRequest.class);
            }
        });
        converter = new CursorMapper();
    }

    /**
     * Check-then-create with no locking.
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * When apiRequest is null, builds it on the executor, calls this method again from that thread
     * and returns at once, so nothing is fetched on this call.
     */
    final void updateJsonConfig(final Context context, final String json) {
        if (apiRequest == null) {
            ApiClient.getExecutors().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    apiRequest = ApiClient.createRetrofit("https://static.launcher.example/").create(IApiRequest.class);
                    updateJsonConfig(context, json);
                }
            });
            return;
        }
        new StringBuilder("updateJsonConfig() called with: context = [").append(context).append("], json = [").append(json).append("]");

        // Both subscribe and observe on the IO scheduler, so the callbacks below run off the
        // calling thread.
        Observable observable = apiRequest.getStaticConfigV2(json).subscribeOn(ApiClient.getIoScheduler()).observeOn(ApiClient.getIoScheduler());
        observable.subscribe(new Subscriber() {
            @Override
            public final void onCompleted() {
                // Runs only after a fetch without error, so a failed fetch leaves json_config
                // unchanged; a non-empty value also makes DefaultConfigLoader skip the bundled
                // JSON.
                Preferences.putString("json_config", json);
            }

            @Override
            public final void onNext(Object item) {
                JsonConfig config = (JsonConfig) item;
                new StringBuilder("onNext() called with: info = [").append(config).append("]");
                // A null item is ignored; otherwise each of the three lists is handled only when
                // non-null and non-empty.
                if (config != null) {
                    updateBadges(ConfigManager.this, context, config.badges);
                    updateSystemItems(ConfigManager.this, context, config.systemItems);

                    List<MetaGroup> metaGroups = config.metaGroups;
                    if (metaGroups != null && metaGroups.size() > 0) {
                        // One ContentValues is handed to MetaGroupTask and reused for every group
                        // it inserts.
                        ContentValues values = new ContentValues();
                        ContentResolver resolver = context.getContentResolver();
                        ApiClient.getExecutors().executorService().execute(new MetaGroupTask(ConfigManager.this, metaGroups, resolver, values));
                    }
                }
            }

            @Override
            public final void onError(Throwable e) {
                // Errors are only printed, and onCompleted does not follow, so the json_config key
                // is not written.
                e.printStackTrace();
            }
        });
    }

    /**
     * Fetches the notification list and inserts each notification whose _id is not stored yet.
     * Stored notifications are never updated. Completion stores notification under the
     * "notification" key.
     */
    final void updateNotificationConfig(final Context context, final String notification) {
        new StringBuilder("updateNotificationConfig() called with: context = [").append(context).append("], notification = [").append(notification).append("]");

        // Same deferred client build and self-call as updateJsonConfig.
        if (apiRequest == null) {
            ApiClient.getExecutors().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    apiRequest = ApiClient.createRetrofit("https://static.launcher.example/").create(IApiRequest.class);
                    updateNotificationConfig(context, notification);
                }
            });
            return;
        }

        final ContentResolver contentResolver = context.getContentResolver();
        // flatMap splits the emitted list into one onNext per notification, so each is checked and
        // inserted on its own.
        Observable observable = apiRequest.getNotificationConfigV2(notification)
                .subscribeOn(ApiClient.getIoScheduler())
                .flatMap(new Func1() {
                    @Override
                    public Object call(Object item) {
                        return Observable.from((List) item);
                    }
                });

        observable.subscribe(new Subscriber() {

            @Override
            public void onCompleted() {
                Preferences.putString("notification", notification);
            }

            @Override
            public void onNext(Object item) {
                Cursor cursor = null;
                NotificationInfo notificationInfo = (NotificationInfo) item;
                // Built before the lookup so both insert paths below write the same values.
                ContentValues values = converter.toContentValues(notificationInfo);
                try {
                    String[] selectionArgs = {String.valueOf(notificationInfo.id)};
                    // Looks up an existing row by _id, the column that NotificationInfo.id maps
                    // to.
                    cursor = contentResolver.query(NotificationUris.StoreNotification.STORE_URI, null, "_id=?", selectionArgs, null);
                    // Inserts only when no row matches, so a notification already stored keeps its
                    // old values.
                    if (!cursor.moveToFirst()) {
                        contentResolver.insert(NotificationUris.StoreNotification.STORE_URI, values);
                    }
                } catch (Exception e) {
                    // handled below: without a cursor the notification is inserted
                } finally {
                    // A null cursor means the query returned null or threw before assigning it;
                    // either way the notification is inserted here. Example: query returns null,
                    // moveToFirst throws, the catch swallows it, and this branch inserts.
                    if (cursor != null) {
                        cursor.close();
                    } else {
                        contentResolver.insert(NotificationUris.StoreNotification.STORE_URI, values);
                    }
                }
            }

            // Errors are dropped, and the notification key is not stored because onCompleted does
            // not run.
            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Returns one random stored system item of the given type, or null when none matches or any
     * step throws.
     */
    public static PromoCard getRandomCard(int type) {
        Cursor cursor = null;
        App.init();
        ContentResolver contentResolver = App.context.getContentResolver();
        PromoCard promoCard = null;
        try {
            // The sort argument carries "RANDOM() LIMIT 1", so at most one row comes back; for
            // type 2 the selection is "type=2".
            cursor = contentResolver.query(NotificationUris.SystemNotification.SYSTEM_URI, null, "type=" + type, null, "RANDOM() LIMIT 1");
            if (cursor.moveToFirst()) {
                promoCard = new PromoCard();
                promoCard.title = cursor.getString(cursor.getColumnIndex("title"));
                promoCard.content = cursor.getString(cursor.getColumnIndex("content"));
                promoCard.icon = cursor.getString(cursor.getColumnIndex("icon"));
                promoCard.button = cursor.getString(cursor.getColumnIndex("button"));
                promoCard.buttonBackground = cursor.getInt(cursor.getColumnIndex("buttonBackground"));
                promoCard.action = cursor.getString(cursor.getColumnIndex("action"));
                promoCard.background = cursor.getInt(cursor.getColumnIndex("background"));
            } else {
                promoCard = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return promoCard;
    }

    // Stores the settings of a key config properties stream and closes the stream
    static void loadKeyConfig(InputStream stream) throws IOException {
        // Every int key must be present and numeric. A missing key makes Integer.parseInt(null)
        // throw NumberFormatException. Keys written before that line stay stored, and the stream
        // is closed in every case.
        Properties properties = new Properties();
        try {
        properties.load(stream);
        Preferences.putInt("ads.delay.interval.request.minute", Integer.parseInt(properties.getProperty("ads.delay.interval.request.minute")));
        Preferences.putInt("news.delay.auto.request.minute", Integer.parseInt(properties.getProperty("news.delay.auto.request.minute")));
        Preferences.putInt("news.limit.item.per.request", Integer.parseInt(properties.getProperty("news.limit.item.per.request")));
        Preferences.putInt("news.ads.enable", Integer.parseInt(properties.getProperty("news.ads.enable")));
        Preferences.putInt("folder.ads.enable", Integer.parseInt(properties.getProperty("folder.ads.enable")));
        Preferences.putInt("folder.ads.refresh.app.minute", Integer.parseInt(properties.getProperty("folder.ads.refresh.app.minute")));
        Preferences.putInt("booter.ads.enable", Integer.parseInt(properties.getProperty("booter.ads.enable")));
        Preferences.putInt("booter.delay.notification.minute", Integer.parseInt(properties.getProperty("booter.delay.notification.minute")));
        Preferences.putInt("theme.ads.enable", Integer.parseInt(properties.getProperty("theme.ads.enable")));
        Preferences.putInt("wallpaper.ads.enable", Integer.parseInt(properties.getProperty("wallpaper.ads.enable")));
        Preferences.putInt("weather.ads.enable", Integer.parseInt(properties.getProperty("weather.ads.enable")));
        Preferences.putInt("weather.delay.auto.refresh.hours", Integer.parseInt(properties.getProperty("weather.delay.auto.refresh.hours")));
        Preferences.putInt("tutorial.gift.ennable", Integer.parseInt(properties.getProperty("tutorial.gift.ennable")));
        Preferences.putInt("lucky.gift.ennable", Integer.parseInt(properties.getProperty("lucky.gift.ennable")));
        Preferences.putInt("search.default", Integer.parseInt(properties.getProperty("search.default")));
        // String keys are stored as read; a key missing from the file yields null, and putString
        // with null removes that preference.
        Preferences.putString("search.link", properties.getProperty("search.link"));
        Preferences.putInt("search.ads.enable", Integer.parseInt(properties.getProperty("search.ads.enable")));
        Preferences.putInt("trending.delay.interval.request.minute", Integer.parseInt(properties.getProperty("trending.delay.interval.request.minute")));
        Preferences.putInt("trending.ads.enable", Integer.parseInt(properties.getProperty("trending.ads.enable")));
        Preferences.putString("feedback.mail", properties.getProperty("feedback.mail"));
        Preferences.putString("feedback.site", properties.getProperty("feedback.site"));
        Preferences.putString("feedback.facebook.id", properties.getProperty("feedback.facebook.id"));
        Preferences.putString("feedback.facebook.name", properties.getProperty("feedback.facebook.name"));
        Preferences.putString("feedback.twitter", properties.getProperty("feedback.twitter"));
        Preferences.putString("feedback.policy", properties.getProperty("feedback.policy"));
        Preferences.putInt("classify.size.request", Integer.parseInt(properties.getProperty("classify.size.request")));
        Preferences.putInt("config.delay.interval.request.minute", Integer.parseInt(properties.getProperty("config.delay.interval.request.minute")));
        Preferences.putInt("classify.delay.request.hours", Integer.parseInt(properties.getProperty("classify.delay.request.hours")));
        } finally {
            stream.close();
        }
    }

    /**
     * Null or empty lists do nothing; otherwise BadgeUpdateTask runs on the executor with a fresh
     * ContentValues.
     */
    static void updateBadges(ConfigManager manager, Context context, List badges) {
        if (badges != null && badges.size() > 0) {
            ContentValues values = new ContentValues();
            ContentResolver resolver = context.getContentResolver();
            ApiClient.getExecutors().executorService().execute(new BadgeUpdateTask(manager, badges, resolver, values));
        }
    }

    // Replaces all stored system items with the given ones
    static void updateSystemItems(ConfigManager manager, Context context, List items) {
        if (items != null && items.size() != 0) {
            ContentValues values = new ContentValues();
            ContentResolver resolver = context.getContentResolver();
            // The delete runs on the calling thread before the insert task is queued, so old rows
            // are gone even if the task later fails; a null or empty list keeps the old rows.
            resolver.delete(NotificationUris.SystemNotification.SYSTEM_URI, null, null);
            ApiClient.getExecutors().executorService().execute(new SystemItemsTask(manager, items, values, resolver));
        }
    }
}

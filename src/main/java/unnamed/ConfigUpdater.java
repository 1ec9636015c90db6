/*
 * Fetches the main configuration from a remote API at most once per configured interval and
 * applies it. If no Retrofit client exists yet, loadConfig first builds one on a background
 * executor. It then calls itself again to send the "config_getmainconfig_v2" request through
 * RxJava. The reply's data is cast to ConfigInfo. onNext may post an upgrade notification, then
 * starts the key config download and hands the JSON and notification parts to ConfigManager. The
 * load time is stored only when the stream completes. A first failure triggers a one-time load of
 * the default config.
 */
package unnamed;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talrolor.launcher.R;
import com.we.utils.http.IApiRequest;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public final class ConfigUpdater {
    /**
     * Shared instance, created lazily by getInstance without synchronization.
     */
    public static ConfigUpdater instance;
    /**
     * Retrofit service proxy. It stays null until the first loadConfig call builds it on the
     * executor.
     */
    IApiRequest apiRequest;

    public static ConfigUpdater getInstance() {
        if (instance == null) {
            instance = new ConfigUpdater();
        }
        return instance;
    }

    public final void loadConfig() {
        App.getInstance();
        if (NetworkUtil.isNetworkAvailable(App.context)) {
            Preferences.getInstance();
            int i = Preferences.getInt("config.delay.interval.request.minute");
            Preferences.getInstance();
            // Example: an interval of 30 minutes gives 30*60*1000 = 1,800,000 ms since the last
            // load, and 0 lets every call through.
            if (System.currentTimeMillis() - Preferences.getLong2("we://config.load.time") >= ((long) ((i * 60) * 1000))) {
                if (this.apiRequest == null) {
                    // The client is built on the executor. The recursive loadConfig then finds
                    // apiRequest set, rechecks the network and the interval, and takes the request
                    // branch.
                    ApiClient.getExecutors().executorService().execute(new Runnable() {
                        @Override
                        public final void run() {
                            ConfigUpdater.this.apiRequest = ApiClient.createRetrofit("http://api.example/mapi/").create(IApiRequest.class);
                            ConfigUpdater.this.loadConfig();
                        }
                    });
                } else {
                    Map<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("method", "config_getmainconfig_v2");
                    // subscribeOn moves the call to the IO scheduler, and no observeOn follows.
                    // The callbacks are therefore not moved to the main thread, which lets onNext
                    // block on Glide.
                    Observable observable = this.apiRequest.getConfigV2(ApiParams.addCommonParams(hashMap)).subscribeOn(ApiClient.getIoScheduler()).map(new Func1() {
                        @Override
                        public final Object call(Object o) {
                            Result apiResponse = (Result) o;
                            new StringBuilder("call() called with: response = [").append(apiResponse).append("]");
                            // A Result whose data is not a ConfigInfo throws ClassCastException
                            // here, and RxJava routes that to onError.
                            return (ConfigInfo) apiResponse.data;
                        }
                    });
                    Subscriber subscriber = new Subscriber() {
                        @Override
                        public final void onCompleted() {
                            Preferences.getInstance();
                            // Only a completed stream records the load time, so after an error the
                            // next loadConfig call is not throttled.
                            Preferences.putLong("we://config.load.time", System.currentTimeMillis());
                        }

                        @Override
                        public final void onError(Throwable th) {
                            if (!Preferences.getBoolean("cyber://config.default_loaded", false)) {
                                Preferences.putBoolean("cyber://config.default_loaded", true);
                                App.getInstance();
                                Context context = App.context;
                                ConfigManager instance = ConfigManager.getInstance();
                                ApiClient.getExecutors().executorService().execute(new DefaultConfigLoader(instance, context));
                            }
                        }

                        @Override
                        public final void onNext(Object obj) {
                            final ConfigInfo configInfo = (ConfigInfo) obj;
                            new StringBuilder("onNext() called with: info = [").append(configInfo).append("]");
                            // A null ConfigInfo skips every update below.
                            if (configInfo != null) {
                                App.getInstance();
                                final Context context = App.context;
                                ConfigManager instance = ConfigManager.getInstance();
                                new StringBuilder("update() called with: context = [").append(context).append("], info = [").append(configInfo).append("]");
                                int i = configInfo.versionCode;
                                Preferences.getInstance();
                                // An upgrade notice is posted only when the served versionCode
                                // exceeds the stored one, for example stored 40 and served 41, and
                                // a type 8 card exists.
                                if (Preferences.getVersionCode() < i) {
                                    PromoCard randomCard = ConfigManager.getRandomCard(8);
                                    if (randomCard != null) {
                                        Bitmap loadIcon;
                                        if (!TextUtils.isEmpty(randomCard.icon)) {
                                            try {
                                                // The icon URL passes through ServerSetting.rewrite
                                                // before loading. get() blocks until the bitmap is
                                                // ready or the load fails.
                                                loadIcon = (Bitmap) Glide.with(context).load(ServerSetting.rewrite(randomCard.icon)).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(-1, -1).get();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                loadIcon = null;
                                            }
                                        } else {
                                            loadIcon = null;
                                        }
                                        if (loadIcon == null) {
                                            loadIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_upgrade);
                                        }
                                        String packageName = context.getPackageName();
                                        Intent intent;
                                        try {
                                            // Prefers an app that can open the store's market
                                            // details link. When none resolves, the thrown
                                            // ActivityNotFoundException switches to the store's
                                            // web page for the same package.
                                            intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName));
                                            if (intent.resolveActivity(context.getPackageManager()) == null) {
                                                throw new ActivityNotFoundException();
                                            }
                                        } catch (ActivityNotFoundException e) {
                                            intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                                        }
                                        // Places the parent activities declared for the launcher
                                        // activity beneath the store intent in the task stack.
                                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                                        stackBuilder.addParentStack(new ComponentName("com.talrolor.launcher", ActivityNames.LAUNCHER_ACTIVITY));
                                        stackBuilder.addNextIntent(intent);
                                        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                                        // No auto-cancel is set. Notification id 8 replaces an
                                        // earlier upgrade notice.
                                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                                                .setSmallIcon(R.drawable.ic_notification_upgrade_small)
                                                .setLargeIcon(loadIcon).setContentTitle(randomCard.title).setContentText(randomCard.content)
                                                .setContentIntent(pendingIntent);
                                        ((NotificationManager) context.getSystemService("notification")).notify(8, builder.build());
                                    }
                                }
                                String str = configInfo.keyConfig;
                                // The key is appended directly to the CONFIG_V2 URL, and
                                // KeyConfigListener receives the streamed reply along with the
                                // key.
                                String url = ParamCrypto.getUrl(ApiEndpoint.CONFIG_V2) + str;
                                new StringBuilder("updateKeyConfig() called with: context = [").append(context).append("], key = [").append(str).append("] ->>").append(url);
                                RequestManager.getInstance().streamRequest(url, new KeyConfigListener(instance, str));
                                // These updates run once the key config request has been started,
                                // without waiting for it to finish.
                                instance.updateJsonConfig(context, configInfo.jsonConfig);
                                instance.updateNotificationConfig(context, configInfo.notification);
                            }
                        }
                    };
                    observable.subscribe(subscriber);
                }
            }
        }
    }
}

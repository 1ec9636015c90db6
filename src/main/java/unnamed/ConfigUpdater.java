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
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;

import com.talrolor.launcher.R;
import com.we.utils.http.IApiRequest;

import java.util.HashMap;
import java.util.Map;

public final class ConfigUpdater {
    public static ConfigUpdater instance;
    IApiRequest apiRequest;

    public static ConfigUpdater getInstance() {
        if (instance == null) {
            instance = new ConfigUpdater();
        }
        return instance;
    }

    public final void loadConfig() {
        AppContext.getInstance();
        if (NetworkUtil.isNetworkAvailable(AppContext.appContext)) {
            Preferences.getInstance();
            int i = Preferences.getInt("config.delay.interval.request.minute");
            Preferences.getInstance();
            if (System.currentTimeMillis() - Preferences.getLong2("we://config.load.time") >= ((long) ((i * 60) * 1000))) {
                if (this.apiRequest == null) {
                    ApiClient.getExecutors().getExecutor().execute(new Runnable() {
                        @Override
                        public final void run() {
                            ConfigUpdater.this.apiRequest = (IApiRequest) ApiClient.createRetrofit("http://api.example/mapi/").create(IApiRequest.class);
                            ConfigUpdater.this.loadConfig();
                        }
                    });
                } else {
                    Map<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("method", "config_getmainconfig_v2");
                    asb observable = this.apiRequest.getConfigV2(CommonParams.addCommonParams(hashMap)).b(ApiClient.getScheduler()).b(new ata() {
                        @Override
                        public final Object call(Object o) {
                            ApiResponse apiResponse = (ApiResponse) o;
                            new StringBuilder("call() called with: response = [").append(apiResponse).append("]");
                            return (ConfigInfo) apiResponse.data;
                        }
                    });
                    ash subscriber = new ash() {
                        @Override
                        public final void onCompleted() {
                            Preferences.getInstance();
                            Preferences.putLong("we://config.load.time", System.currentTimeMillis());
                        }

                        @Override
                        public final void onError(Throwable th) {
                            if (!Preferences.getBoolean("cyber://config.default_loaded", false)) {
                                Preferences.putBoolean("cyber://config.default_loaded", true);
                                AppContext.getInstance();
                                Context context = AppContext.appContext;
                                ConfigManager instance = ConfigManager.getInstance();
                                ApiClient.getExecutors().getExecutor().execute(new ConfigManager$4(instance, context));
                            }
                        }

                        @Override
                        public final void onNext(Object obj) {
                            final ConfigInfo configInfo = (ConfigInfo) obj;
                            new StringBuilder("onNext() called with: info = [").append(configInfo).append("]");
                            if (configInfo != null) {
                                AppContext.getInstance();
                                final Context context = AppContext.appContext;
                                ConfigManager instance = ConfigManager.getInstance();
                                new StringBuilder("update() called with: context = [").append(context).append("], info = [").append(configInfo).append("]");
                                int i = configInfo.versionCode;
                                Preferences.getInstance();
                                if (Preferences.getVersionCode() < i) {
                                    PromoCard randomCard = ConfigManager.getRandomCard(8);
                                    if (randomCard != null) {
                                        Bitmap loadIcon;
                                        if (!TextUtils.isEmpty(randomCard.icon)) {
                                            try {
                                                loadIcon = (Bitmap) db.b(context).a(randomCard.icon).f().a(eg.SOURCE).b(-1, -1).get();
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
                                            intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName));
                                        } catch (ActivityNotFoundException e) {
                                            intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                                        }
                                        TaskStackBuilder create = TaskStackBuilder.create(context);
                                        create.addParentStack(new ComponentName("com.talrolor.launcher", LauncherConstants.HOME_ACTIVITY_CLASS));
                                        create.addNextIntent(intent);
                                        PendingIntent pendingIntent = create.getPendingIntent(0, 134217728);
                                        NotificationCompat.Builder contentTitle = (NotificationCompat.Builder) new NotificationCompat.Builder(context)
                                                .setSmallIcon(R.drawable.ic_notification_upgrade_small)
                                                .setLargeIcon(loadIcon).setContentTitle(randomCard.title).setContentText(randomCard.content)
                                                .setContentIntent(pendingIntent);
                                        ((NotificationManager) context.getSystemService("notification")).notify(8, contentTitle.build());
                                    }
                                }
                                String str = configInfo.keyConfig;
                                String url = ApiEndpoints.getUrl(ApiConstants.KEY_CONFIG_API) + str;
                                new StringBuilder("updateKeyConfig() called with: context = [").append(context).append("], key = [").append(str).append("] ->>").append(url);
                                RequestManager instance2 = RequestManager.getInstance();
                                ConfigManager$5 configManager$5 = new ConfigManager$5(instance, str);
                                ca request = new RequestManager$3(instance2, url, new RequestManager$1(instance2, url, configManager$5), new RequestManager$2(instance2, configManager$5));
                                request.j = new bs(8000, 0, 1.0F);
                                instance2.addRequest(request);
                                instance.updateJsonConfig2(context, configInfo.jsonConfig);
                                instance.updateNotificationConfig2(context, configInfo.notification);
                            }
                        }
                    };
                    asb.a(subscriber, observable);
                }
            }
        }
    }
}

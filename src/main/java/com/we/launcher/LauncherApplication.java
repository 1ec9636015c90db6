/*
 * Application entry point that sets up process-wide singletons in onCreate before launcher
 * components use them. It stores the application context in App.context, creates AppIconStore and
 * opens its two databases, initializes the helper modules with this context, starts the badge
 * service and creates the WidgetHostManager. onTerminate unregisters the receiver and the two
 * content observers held by the App instance.
 */
package com.we.launcher;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.talrolor.soccer.ClientApp;
import com.we.badge.BadgeService;
import com.we.base.info.DeviceInfo;

import unnamed.ConfigUpdater;
import unnamed.Preferences;
import unnamed.BitmapUtil;
import unnamed.App;
import unnamed.WidgetHostManager;
import unnamed.DefaultLauncherHelper;
import unnamed.SimInfoLoader;
import unnamed.AppIconStore;
import unnamed.LocationProvider;
import unnamed.RequestManager;
import unnamed.TrackerManager;

public class LauncherApplication extends MultiDexApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed in attachBaseContext so classes from secondary dex files can load
        // before onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RequestManager.init(this);
        SimInfoLoader.getInstance().load(this, null, false);
        TrackerManager.initialize(this);
        if (App.context != null) {
            new StringBuilder("setApplicationContext called twice! old=").append(App.context).append(" new=").append(this);
        }
        // App.context is replaced by the application context even when it was already set.
        App.context = getApplicationContext();
        // AppIconStore is created lazily, but both of its databases are opened again on every
        // onCreate.
        if (AppIconStore.instance == null) {
            AppIconStore.instance = new AppIconStore();
        }
        AppIconStore.instance.appDb = AppIconStore.openDatabase(this, "classify.db");
        AppIconStore.instance.iconDb = AppIconStore.openDatabase(this, "icons");
        BitmapUtil.init(this);
        Preferences.init(this);
        ConfigUpdater.getInstance().loadConfig();
        DeviceInfo.init(this);
        LocationProvider.init(this);
        ClientApp.init(this);
        if (DefaultLauncherHelper.instance == null) {
            DefaultLauncherHelper.instance = new DefaultLauncherHelper();
        }
        // DefaultLauncherHelper takes the package manager directly after its lazy creation.
        DefaultLauncherHelper.instance.packageManager = getPackageManager();
        startBadgeService();
        if (this != null) {
            WidgetHostManager.instance = new WidgetHostManager(this);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        App app = App.getInstance();
        // The receiver must have been registered earlier, since Context.unregisterReceiver throws
        // IllegalArgumentException for a receiver that isn't registered.
        App.context.unregisterReceiver(app.receiver);
        ContentResolver contentResolver = App.context.getContentResolver();
        contentResolver.unregisterContentObserver(app.contentObserver);
        contentResolver.unregisterContentObserver(app.receiver.observer);
    }

    public final void startBadgeService() {
        startService(new Intent(this, BadgeService.class));
    }
}

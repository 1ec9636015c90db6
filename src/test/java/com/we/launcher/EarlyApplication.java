package com.we.launcher;

import android.app.Application;

import com.we.base.info.DeviceInfo;

import unnamed.App;
import unnamed.Preferences;

/**
 * TEMPORARY, test-only: the part of LauncherApplication.onCreate that compiles today. Goes away, with
 * its line in robolectric.properties, as soon as LauncherApplication is in the build.
 */
public class EarlyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        App.context = getApplicationContext();
        Preferences.init(this);
        DeviceInfo.init(this);
    }
}

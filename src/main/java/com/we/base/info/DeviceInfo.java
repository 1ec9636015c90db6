package com.we.base.info;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

/** What the app reads of the device: screen, density, id and navigation bar. Filled once by init. */
public final class DeviceInfo {
    private static DeviceInfo instance;
    public static String manufacturer = Build.MANUFACTURER;

    public int screenWidth;
    public int screenHeight;
    public float density;
    public int densityDpi;
    public String deviceId;
    public int iconsPerRow;
    public boolean hasNavigationBar;
    public int navigationBarHeight;

    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public static void init(Context context) {
        DeviceInfo info = getInstance();
        Resources res = context.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        info.screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        info.screenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
        info.density = metrics.density;
        info.densityDpi = metrics.densityDpi;
        info.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // four icons a row on small phones, five from 360dp wide up
        info.iconsPerRow = info.screenWidth / metrics.density >= 360 ? 5 : 4;
        info.hasNavigationBar = !ViewConfiguration.get(context).hasPermanentMenuKey();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        info.navigationBarHeight = info.hasNavigationBar && id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** 1 up to hdpi, 2 for xhdpi, 3 above. */
    public int getDensityLevel() {
        return densityDpi <= DisplayMetrics.DENSITY_HIGH ? 1 : densityDpi <= DisplayMetrics.DENSITY_XHIGH ? 2 : 3;
    }
}

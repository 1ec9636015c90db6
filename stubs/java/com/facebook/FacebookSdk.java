package com.facebook;

import android.content.Context;

/**
 * STAND-IN for the Facebook SDK (not rebuilt: a sign-in and sharing service). A plain stand-in that
 * opens and sends nothing, with only the members the app calls; it keeps the application context that
 * the stand-in's sign-in uses.
 */
public final class FacebookSdk {
    private static volatile boolean initialized;
    static Context applicationContext;

    private FacebookSdk() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void sdkInitialize(Context context) {
        initialized = true;
        applicationContext = context.getApplicationContext();
    }
}

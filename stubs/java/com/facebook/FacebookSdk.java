// Stand-in for the Facebook SDK (not served here): only the members the app calls.
package com.facebook;

import android.content.Context;

/** Keeps the application context that the stand-in's sign-in uses. */
public final class FacebookSdk {
    static Context applicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}

// Stand-in for the Facebook SDK (not served here): only the members the app calls.
package com.facebook;

import java.util.ArrayList;

/** A sign-in token of the local account; the current one is told to every tracking AccessTokenTracker. */
public final class AccessToken {
    private static AccessToken current;
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = current;
        current = token;
        for (AccessTokenTracker tracker : new ArrayList<>(AccessTokenTracker.tracking)) {
            tracker.onCurrentAccessTokenChanged(old, token);
        }
    }

    public boolean isExpired() {
        return false;
    }

    public String getToken() {
        return token;
    }
}

// Stand-in for the Facebook SDK (not served here): only the members the app calls.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

/** Told of each change of the current access token while it tracks. */
public abstract class AccessTokenTracker {
    static final List<AccessTokenTracker> tracking = new ArrayList<>();

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
        if (!tracking.contains(this)) {
            tracking.add(this);
        }
    }

    public void stopTracking() {
        tracking.remove(this);
    }
}

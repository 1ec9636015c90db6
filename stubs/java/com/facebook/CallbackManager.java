// Stand-in for the Facebook SDK (not served here): only the members the app calls.
package com.facebook;

import android.content.Intent;

/** Hands sign-in results to the callbacks registered with it. */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // The stand-in's sign-in completes without an activity, so no result is its own.
                    return false;
                }
            };
        }
    }
}

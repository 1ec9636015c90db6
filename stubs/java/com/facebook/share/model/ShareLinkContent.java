package com.facebook.share.model;

import android.net.Uri;

/**
 * STAND-IN for the Facebook SDK's link to share (see com.facebook.FacebookSdk): nothing is sent, so
 * nothing is kept.
 */
public final class ShareLinkContent {
    public static final class Builder {
        public Builder setContentUrl(Uri contentUrl) {
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent();
        }
    }
}

package com.facebook.share.widget;

import android.support.v4.app.Fragment;

import com.facebook.share.model.ShareLinkContent;

/**
 * STAND-IN for the Facebook SDK's share dialog (see com.facebook.FacebookSdk): show opens nothing.
 */
public final class ShareDialog {
    public ShareDialog(Fragment fragment) {
    }

    public void show(ShareLinkContent content) {
    }
}

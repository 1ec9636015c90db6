/*
 * Runs a runtime permission request on behalf of RxPermissions. It reads the "permissions" string
 * array from the launching intent and requests it with code 42. It then answers each waiting
 * PublishSubject in RxPermissions.pendingRequests with a Permission carrying the name and the
 * grant result, and finishes.
 */
package com.we.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import unnamed.Permission;
import unnamed.RxPermissions;

import rx.subjects.PublishSubject;

@TargetApi(Build.VERSION_CODES.M)
public class ShadowActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start requests; after recreation the earlier request's result still
        // arrives, so asking again would duplicate it.
        if (savedInstanceState == null) {
            requestFromIntent(getIntent());
        }
    }

    /**
     * A second launch while the activity is alive starts another request from the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        requestFromIntent(intent);
    }

    private void requestFromIntent(Intent intent) {
        requestPermissions(intent.getStringArrayExtra("permissions"), 42);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        RxPermissions rxPermissions = RxPermissions.getInstance(this);
        // An interrupted request can deliver empty arrays; the loop then emits nothing and the
        // activity just finishes.
        for (int i = 0, size = permissions.length; i < size; i++) {
            new StringBuilder().append("onRequestPermissionsResult  ").append(permissions[i]);
            // Find the corresponding subject
            PublishSubject<Permission> subject = rxPermissions.pendingRequests.get(permissions[i]);
            // Throws on the first permission with no waiting subject; subjects handled earlier in
            // the loop have already completed.
            if (subject == null) {
                // No subject found
                throw new IllegalStateException("RxPermissions.onRequestPermissionsResult invoked but didn't find the corresponding permission request.");
            }
            rxPermissions.pendingRequests.remove(permissions[i]);
            // grantResults is indexed the same as permissions.
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            subject.onNext(new Permission(permissions[i], granted));
            subject.onCompleted();
        }
        finish();
    }
}

/*
 * Finishes itself right after super.onCreate, so opening it shows nothing and returns at once.
 */
package com.we.settings.activities;

import android.os.Bundle;

import com.we.base.main.BaseActivity;

public class MockHomeActivity  extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    @Override
    protected final void afterViews() {
        // do nothing
    }
}

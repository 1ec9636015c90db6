package com.we.settings.activities;

import android.os.Bundle;
import android.os.PersistableBundle;

import com.we.base.main.BaseActivity;

public class MockHomeActivity  extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        finish();
    }

    @Override
    protected final void afterViews() {
        // do nothing
    }
}

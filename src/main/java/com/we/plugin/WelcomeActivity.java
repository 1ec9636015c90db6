package com.we.plugin;

import android.content.Intent;

import com.we.base.main.BaseActivity;

public class WelcomeActivity extends BaseActivity {
    @Override
    protected final void setupViews() {}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 is used when the phone input screen is started from here
        if (requestCode == 2 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed finishes the activity, so the caller receives a cancel.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}

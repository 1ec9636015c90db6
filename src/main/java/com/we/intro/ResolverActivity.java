package com.we.intro;

import android.app.Activity;
import android.os.Bundle;

import unnamed.DefaultLauncherHelper;

/** Asks the system to choose the default home app, then closes. */
public class ResolverActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DefaultLauncherHelper.instance.chooseDefaultLauncher(this);
        finish();
    }
}

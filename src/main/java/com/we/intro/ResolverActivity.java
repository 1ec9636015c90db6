package com.we.intro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.we.base.info.DeviceInfo;

import unnamed.DefaultLauncherHelper;

/**
 * Asks the system to choose the default home app, then closes. Hints over the system's chooser
 * (SuggestDefaultService) tell the steps: pick this launcher, then make it the default; the home
 * screen ends them when it shows again.
 */
public class ResolverActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showHint(1);
        showHint(2);
        DefaultLauncherHelper.instance.chooseDefaultLauncher(this);
        finish();
    }

    /** The chooser is the system's, so the hint's target is the whole screen. */
    private void showHint(int type) {
        DeviceInfo device = DeviceInfo.getInstance();
        startService(new Intent(this, SuggestDefaultService.class).putExtra("type", type)
                .putExtra("locationX", 0).putExtra("locationY", 0)
                .putExtra("width", device.screenWidth).putExtra("height", device.screenHeight));
    }
}

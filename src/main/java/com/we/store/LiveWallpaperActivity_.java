/*
 * Opens the system live wallpaper chooser and closes itself at once, showing a short toast when no
 * app handles the chooser intent.
 */
package com.we.store;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.talrolor.launcher.R;

/** The live wallpaper tile: hands over to the system's live wallpaper chooser. */
public class LiveWallpaperActivity_ extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
        // Called on both paths, so this activity never stays on screen behind the chooser or after
        // the error.
        finish();
    }
}

/*
 * Decodes the image at the launching intent's URI and shows it in the CropView. The button scales
 * and crops it to the screen size, hands it to SetWallpaperTask, then shows a toast and closes.
 */
package com.we.launcher;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.talrolor.launcher.R;
import com.we.base.main.BaseActivity;

import java.io.IOException;
import java.io.InputStream;

import unnamed.SetWallpaperTask;
import unnamed.WallpaperUtils;

/** Shows a picked picture (the intent's data) cropped to the screen; the button makes it the wallpaper. */
public class WallpaperCropActivity extends BaseActivity {
    Bitmap picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_cropper);
        // A failing open or decode, I/O or runtime, leaves picture null, the same as a stream
        // BitmapFactory cannot decode.
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            picture = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            picture = null;
        }
        // Finishing here, before the button is wired, means the click handler always has a decoded
        // picture.
        if (picture == null) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((CropView) findViewById(R.id.cropView)).setImageBitmap(picture);
        findViewById(R.id.set_wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] screen = WallpaperUtils.getScreenSize(WallpaperCropActivity.this);
                new SetWallpaperTask(WallpaperCropActivity.this,
                        WallpaperUtils.scaleAndCrop(picture, screen[0], screen[1])).run();
                Toast.makeText(WallpaperCropActivity.this, R.string.wallpaper_applied, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}

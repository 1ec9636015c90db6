/*
 * Sets a bitmap as the system wallpaper when run, then recycles it.
 */
package unnamed;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;

public final class SetWallpaperTask implements Runnable {
    final Activity activity;
    final Bitmap bitmap;

    public SetWallpaperTask(Activity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        Context context = activity;
        Bitmap bitmap = this.bitmap;
        WallpaperManager wp = WallpaperManager.getInstance(context.getApplicationContext());
        try {
            wp.setBitmap(bitmap);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // This runs after success or after a logged IOException, so the bitmap is recycled either
        // way and the caller must not draw or reuse it afterwards.
        this.bitmap.recycle();
    }
}

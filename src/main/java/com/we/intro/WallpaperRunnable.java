/*
 * Sets the bundled wallpaper drawable as the device wallpaper at screen size, then finishes the
 * welcome view. The bitmap is scaled and cropped only when its size differs from the screen's, and
 * the decoded original is recycled once scaleAndCrop has returned.
 */
package com.we.intro;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talrolor.launcher.R;

import java.io.IOException;

import unnamed.WallpaperUtils;

final class WallpaperRunnable implements Runnable {
	final WelcomeView welcome;
	final Context context;

	WallpaperRunnable(final WelcomeView welcome, final Context context) {
		this.welcome = welcome;
		this.context = context;
	}

	@Override
	public final void run() {
		final Bitmap wallpaper = BitmapFactory.decodeResource(welcome.getResources(), R.drawable.cyber_wallpaper);
		// If decoding fails, no wallpaper is set and finish is not called.
		if (wallpaper != null && !wallpaper.isRecycled()) {
			final int[] screenSize = WallpaperUtils.getScreenSize(context);
			final Bitmap scaledWallpaper;
			if (wallpaper.getWidth() != screenSize[0] || wallpaper.getHeight() != screenSize[1]) {
				scaledWallpaper = WallpaperUtils.scaleAndCrop(wallpaper, screenSize[0], screenSize[1]);
				wallpaper.recycle();
			} else {
				scaledWallpaper = wallpaper;
			}
			final WallpaperManager wManager = WallpaperManager.getInstance(context);
			try {
				wManager.suggestDesiredDimensions(screenSize[0], screenSize[1]);
				wManager.setBitmap(scaledWallpaper);
			} catch (final IOException e) {
				// A failed setBitmap is only logged, and finish still runs.
				e.printStackTrace();
			}
			welcome.finish();
		}
	}
}

/*
 * Picks the workspace text colour from the wallpaper. It crops a bitmap wallpaper and averages its
 * red, green and blue. It turns that average into a luminance using the mode from the colour
 * settings, then applies dark or white text. Wallpapers that are not bitmaps leave the colour
 * unchanged.
 */
package com.we.launcher;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import unnamed.ColorSampler;
import unnamed.ColorSettings;
import unnamed.WallpaperUtils;

final class Launcher$36 implements Runnable {
	final Launcher activity;

	Launcher$36(final Launcher launcher) {
		activity = launcher;
	}

	@Override
	public void run() {
		final WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
		final Drawable d = wallpaperManager.getDrawable();
		if (d instanceof BitmapDrawable) {
			final int width = d.getIntrinsicWidth();
			final int height = d.getIntrinsicHeight();
			final Bitmap bmp = WallpaperUtils.cropBitmap(((BitmapDrawable) d).getBitmap(), width / 4, height / 4, 0, 0, width, height, Bitmap.Config.RGB_565);
			final ColorSettings.Settings settings = ColorSettings.get();
			final int rgb[] = ColorSampler.sampleAverages(bmp);
			final int red = rgb[0];
			final int green = rgb[1];
			final int blue = rgb[2];
			int luminance;
			// Mode 2 uses BT.709 weights, mode 3 uses (2R+3G+B)/6, mode 5 uses (3R+4G+B)/8 via a
			// shift, and any other mode uses BT.601 weights. For a grey average of 200,200,200,
			// every branch gives 200.
			switch (settings.mode) {
			case 2: {
				luminance = Math.round(0.2126f * red + 0.7152f * green + 0.0722f * blue);
				break;
			}
			case 3: {
				luminance = (red + red + blue + green + green + green) / 6;
				break;
			}
			case 5: {
				luminance = (red + red + red + blue + green + green + green + green) >> 3;
				break;
			}
			default:
				// Example for the default mode: averages of 255,100,0 give round(76.245+58.7+0) =
				// 135, below the cutoff of 170, so the text becomes white.
				luminance = Math.round(0.299f * red + 0.587f * green + 0.114f * blue);
				break;
			}
			// The cropped bitmap is recycled after sampling, before the colour is applied.
			bmp.recycle();
			// dark text on bright wallpapers, white otherwise
			final int textColor = (luminance > 170) ? 0xFF444444 : 0xFFffffff;
			Launcher.applyTextColor(activity, textColor);
		}
	}
}

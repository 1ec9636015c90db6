/*
 * Static helpers for wallpaper and theme files: a public storage path, a download URL, the screen
 * size, and a centered scale-and-crop to an exact target size. scaleAndCrop picks the largest
 * centered source region with the target's aspect ratio and passes it to cropBitmap, which draws
 * it with filtering into a new bitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;

import com.we.base.info.DeviceInfo;

import java.io.File;

public final class WallpaperUtils {
    public static String getPublicPath(String filename) {
        // Resolves filename inside the shared external directory named by
        // ThemeDownloadManager.themeDirectory; it neither creates the file nor checks that it
        // exists.
        File file = Environment.getExternalStoragePublicDirectory(ThemeDownloadManager.themeDirectory);
        file = new File(file, filename);

        return file.getAbsolutePath();
    }

    public static String getDownloadUrl(String dataName) {
        // Every density currently loads the xhd assets.
        String dpi = "xhd";
        if (DeviceInfo.getInstance().getDensityLevel() == 1) {
        }
        if (DeviceInfo.getInstance().getDensityLevel() == 2) {
        }
        if (DeviceInfo.getInstance().getDensityLevel() == 3) {
        }
        // dataName is inserted unescaped as the last path segment, after the density folder.
        return String.format("http://static.assets.example/theme/data/%s/%s", dpi, dataName);
    }


    public static Bitmap scaleAndCrop(Bitmap source, int targetWidth, int targetHeight) {
        // Null or recycled input returns null, and an exact size match returns the same instance,
        // so callers cannot assume they get a new bitmap.
        if (source == null || source.isRecycled()) {
            return null;
        }
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // Early abort, no need to scale.
        if (sourceWidth == targetWidth && sourceHeight == targetHeight) {
            return source;
        }

        int sourceX = sourceWidth / 2;
        int sourceY = sourceHeight / 2;

        float scaleHeight, scaleWidth;

        scaleWidth = (float) targetWidth / sourceWidth;
        scaleHeight = (float) targetHeight / sourceHeight;

        // Use the larger ratio so the crop fills the whole target.
        final float scaleMax = Math.max(scaleWidth, scaleHeight);

        // Finds the source region with the target's aspect ratio. For example, 2000x1000 into
        // 1080x1920 gives scales 0.54 and 1.92; the larger, 1.92, yields a 562x1000 region.
        int scaleBitmapWidth = (int) Math.min(sourceWidth, targetWidth / scaleMax);
        int scaleBitmapHeight = (int) Math.min(sourceHeight, targetHeight / scaleMax);
        int shiftX = computeCropOffset(sourceX, sourceWidth,
                scaleBitmapWidth);
        int shiftY = computeCropOffset(sourceY, sourceHeight,
                scaleBitmapHeight);

        source = cropBitmap(source, scaleBitmapWidth, scaleBitmapHeight, shiftX, shiftY,
                targetWidth, targetHeight, source.getConfig());
        return source;
    }

    private static int computeCropOffset(int sourceCenter, int sourceLength,
                                         int cropLength) {
        // Centers the crop one pixel lower than exact, then clamps it inside the source. Center
        // 1000, length 2000 and crop 562 give 718. Center 500 with crop 1000 gives -1, and since
        // 1001 > 1000 it becomes 0.
        int offset = sourceCenter - (cropLength / 2) - 1;
        if (sourceCenter + (cropLength / 2) + 1 > sourceLength) {
            offset = sourceLength - cropLength;
        }
        if (offset < 0) {
            offset = 0;
        }

        return offset;
    }

    public static int[] getScreenSize(Context context) {
        // The context is only checked for null; the size itself comes from DeviceInfo.
        if (context == null) {
            return null;
        }
        return new int[]{DeviceInfo.getInstance().screenWidth, DeviceInfo.getInstance().screenHeight};
    }

    public static Bitmap cropBitmap(Bitmap source, int scaleBitmapWidth, int scaleBitmapHeight, int sourceX, int sourceY, int targetWidth,
                                    int targetHeight, Bitmap.Config config) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // scale source image to the physical size
            bitmap = Bitmap.createBitmap(targetWidth, targetHeight, config);
            final Rect destRect = new Rect(0, 0, targetWidth, targetHeight);
            // Clamped to the source bounds, so an oversized region draws only the pixels that
            // exist, stretched to fill destRect.
            final Rect sourceRect = new Rect(sourceX, sourceY, Math.min(sourceX + scaleBitmapWidth, source.getWidth()),
                    Math.min(sourceY + scaleBitmapHeight, source.getHeight()));

            final Canvas canvas = new Canvas(bitmap);
            final Paint paint = new Paint();
            paint.setFilterBitmap(true);
            canvas.drawBitmap(source, sourceRect, destRect, paint);
            canvas.setBitmap(null);
        } catch (OutOfMemoryError error) {
            // Running out of memory makes this method return null instead of throwing.
            System.gc();
            bitmap = null;
        }
        return bitmap;
    }
}

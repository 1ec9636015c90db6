package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.talrolor.launcher.R;

/** Makes icon bitmaps of the launcher's icon size (dimen app_icon_size). */
public final class IconUtils {
    private static final Rect oldBounds = new Rect();
    private static final Canvas canvas = new Canvas();

    private IconUtils() {
    }

    /**
     * Draws the drawable into a square bitmap of the icon size, keeping its aspect ratio. With
     * scaleToFit false, a drawable smaller than the icon keeps its own size, centred.
     */
    public static Bitmap createIconBitmap(Drawable icon, Context context, boolean scaleToFit) {
        synchronized (canvas) {
            int size = context.getResources().getDimensionPixelSize(R.dimen.app_icon_size);
            int width = size;
            int height = size;
            int sourceWidth = icon.getIntrinsicWidth();
            int sourceHeight = icon.getIntrinsicHeight();
            if (sourceWidth > 0 && sourceHeight > 0) {
                if (!scaleToFit && sourceWidth < size && sourceHeight < size) {
                    width = sourceWidth;
                    height = sourceHeight;
                } else if (sourceWidth > sourceHeight) {
                    height = size * sourceHeight / sourceWidth;
                } else if (sourceHeight > sourceWidth) {
                    width = size * sourceWidth / sourceHeight;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            int left = (size - width) / 2;
            int top = (size - height) / 2;
            oldBounds.set(icon.getBounds());
            icon.setBounds(left, top, left + width, top + height);
            icon.draw(canvas);
            icon.setBounds(oldBounds);
            canvas.setBitmap(null);
            return bitmap;
        }
    }

    public static Drawable createIconDrawable(Bitmap bitmap) {
        return new IconBitmap(bitmap);
    }

    /** Returns the bitmap itself when it already has the icon size, else a redrawn copy. */
    public static Bitmap resampleIconBitmap(Bitmap bitmap, Context context) {
        int size = context.getResources().getDimensionPixelSize(R.dimen.app_icon_size);
        if (bitmap.getWidth() == size && bitmap.getHeight() == size) {
            return bitmap;
        }
        return createIconBitmap(new BitmapDrawable(context.getResources(), bitmap), context, true);
    }
}

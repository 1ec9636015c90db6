/*
 * Drawable that draws a single, possibly null bitmap stretched to its bounds, with bitmap
 * filtering on. Its intrinsic size comes from the bitmap, and alpha and colour filter are applied
 * through a shared Paint.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/** A Drawable that draws one bitmap scaled to its bounds; an icon's picture. */
public class IconBitmap extends Drawable {
    public Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public IconBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            // Bounds start at the bitmap's size, so the bitmap draws at its natural size until
            // setBounds is called.
            setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            // A null source rect draws the whole bitmap scaled into the bounds, so a 48×48 bitmap
            // drawn in 96×96 bounds is doubled.
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, whatever the bitmap holds.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // A null bitmap reports a size of 0.
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }
}

/*
 * Serves square tiles of a large image at power-of-two downsampling levels, plus a downscaled
 * preview. Tiles are decoded with a BitmapRegionDecoder opened from a file path, a content Uri or
 * a raw resource. The private constructor opens the decoder first so width and height are known,
 * then configures the shared decode options, then builds the preview, which sizes its sample from
 * those dimensions. decodeTile and buildPreview both mutate the one options object, so each decode
 * leaves its sample size and inBitmap behind for the next.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

@TargetApi(value = 15)
public final class RegionTileSource implements TileSizing.TileDecoder {

    /**
     * Chooses between decoding just the tile's region into a reusable bitmap (API 16 and above)
     * and decoding the whole image for every tile.
     */
    private static final boolean useRegionApi = Build.VERSION.SDK_INT >= 16;

    /**
     * Edge length, in output pixels, of each decoded tile; the value comes from TileSizing.
     */
    int tileSize;
    public int width;
    public int height;

    BitmapRegionDecoder decoder;
    private BitmapFactory.Options options;
    private Rect tileRect = new Rect();

    private Rect sourceRect = new Rect();
    private Canvas canvas;

    private PreviewImage preview;

    private final int index;


    private RegionTileSource(Resources res, Context context, String file, Uri uri, int resId, int index) {

        this.tileSize = TileSizing.computeTileSize(context);
        this.index = index;

        // Sources are tried in order: file path, then Uri, then resource id. The stream forms are
        // buffered and closed once the decoder is built.
        try {
            if (file != null) {
                decoder = BitmapRegionDecoder.newInstance(file, true);
            } else if (uri != null) {
                InputStream in = context.getContentResolver().openInputStream(uri);
                try {
                    decoder = BitmapRegionDecoder.newInstance(new BufferedInputStream(in), true);
                } finally {
                    in.close();
                }
            } else {
                InputStream in = res.openRawResource(resId);
                try {
                    decoder = BitmapRegionDecoder.newInstance(new BufferedInputStream(in), true);
                } finally {
                    in.close();
                }
            }
            // If opening fails, the IOException is swallowed before these lines run, and width and
            // height stay 0.
            this.width = decoder.getWidth();
            this.height = decoder.getHeight();
        } catch (IOException e) {
        }

        this.options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPreferQualityOverSpeed = true;
        // A 16 KB scratch buffer reused by every decode made with these options.
        options.inTempStorage = new byte[0x4000];

        // The preview is requested at no more than 1024 pixels on its longer side.
        Bitmap preview = buildPreview(res, context, file, uri, resId, Math.min(1024, 1024));
        if (preview == null) {
            return;
        }

        // Previews over 2048 pixels on either side aren't kept, so getPreview then returns null,
        // as it also does when preview decoding fails.
        if (preview.getWidth() <= 2048 && preview.getHeight() <= 2048) {
            this.preview = new BitmapPreviewImage(preview);
        } else {
            String.format("Failed to create preview of apropriate size!  in: %dx%d, out: %dx%d", width, height, preview.getWidth(), preview.getHeight());
        }
    }

    public RegionTileSource(Context context, String file, int index) {
        this(null, context, file, null, 0, index);
    }

    public RegionTileSource(Context context, Uri uri, int index) {
        this(null, context, null, uri, 0, index);
    }

    public RegionTileSource(Resources resources, Context context, int resId, int index) {
        this(resources, context, null, null, resId, index);
    }

    @Override
    public final int getTileSize() {
        return tileSize;
    }

    @Override
    public final int getWidth() {
        return width;
    }

    @Override
    public final int getHeight() {
        return height;
    }

    @Override
    public final PreviewImage getPreview() {
        return preview;
    }

    @Override
    public final int getIndex() {
        return index;
    }

    /**
     * Level n samples every 2^n source pixels, so a tile covers tileSize<<n source pixels per side
     * but comes out tileSize square; e.g. tileSize 256 at level 2 reads a 1024x1024 source area at
     * inSampleSize 4.
     */
    @Override
    public final Bitmap decodeTile(int level, int xOffset, int yOffset, Bitmap recycle) {
        Bitmap result;
        int tileSize = this.tileSize;
        if (!useRegionApi) {
            final int sampleSize = 1 << level;
            int expandSize = tileSize << level;
            tileRect.set(xOffset, yOffset, xOffset + expandSize, yOffset + expandSize);
            // This path decodes the full image at the sample size, then copies the wanted tile out
            // of it.
            sourceRect.set(0, 0, width, height);
            options.inSampleSize = sampleSize;
            result = decoder.decodeRegion(sourceRect, options);
            if (!tileRect.equals(sourceRect)) {
                Bitmap temp = Bitmap.createBitmap(tileSize, tileSize, Bitmap.Config.ARGB_8888);
                if (canvas == null) {
                    canvas = new Canvas();
                }
                canvas.setBitmap(temp);
                // The draw is shifted by the source-to-tile offset, scaled down by the level, so
                // the tile's corner lands at the origin; e.g. xOffset 1024 at level 2 draws the
                // image at x = -256.
                canvas.drawBitmap(result, (sourceRect.left - tileRect.left) >> level, (sourceRect.top - tileRect.top) >> level, null);
                canvas.setBitmap(null);
                result = temp;
            }
        } else {
            int tileEndX, tileEndY;
            final int sampleSize = 1 << level;
            final int expandedTileSize = tileSize << level;
            tileEndX = xOffset + expandedTileSize;
            tileEndY = yOffset + expandedTileSize;

            tileRect.set(xOffset, yOffset, tileEndX, tileEndY);
            // Without a caller-supplied bitmap, a fresh tileSize square is allocated as the decode
            // target.
            if (recycle == null) {
                recycle = Bitmap.createBitmap(tileSize, tileSize, Bitmap.Config.ARGB_8888);
            }

            options.inSampleSize = sampleSize;
            // The decoder may write into this bitmap instead of allocating a new one for the tile.
            options.inBitmap = recycle;
            try {
                result = decoder.decodeRegion(tileRect, options);
            } catch (Throwable e) {
                if (options.inBitmap != recycle && options.inBitmap != null) {
                    options.inBitmap = null;
                }
                throw e;
            }
            // If the decoder returned a different bitmap, inBitmap is cleared so it isn't carried
            // into the next decode.
            if (options.inBitmap != result && options.inBitmap != null) {
                options.inBitmap = null;
            }
        }
        return result;
    }

    private Bitmap buildPreview(Resources res, Context context, String file, Uri uri, int resId, int maxSize) {

        // The sample size is floor(longer side / maxSize): 1 or less decodes at full size, 2 to 8
        // go through SampleSizeHelper, and anything above 8 is rounded down to a multiple of 8.
        // For example, 10000 pixels gives 9.77, floored to 9, then 8. With width and height at 0,
        // the scale is infinite and the sample ends at 1.
        int size = Math.max(width, height);
        float scale = (float) maxSize / size;
        int sampleSize = (int) Math.floor(1f / scale);
        if (sampleSize <= 1) {
            sampleSize = 1;
        } else if (sampleSize <= 8) {
            sampleSize = SampleSizeHelper.sampleSizeFor(sampleSize);
        } else {
            sampleSize = (sampleSize / 8) * 8;
        }
        options.inSampleSize = sampleSize;
        // Makes sure pixels are decoded and not just the image bounds, since the options object is
        // shared.
        options.inJustDecodeBounds = false;

        Bitmap b = null;

        if (file != null) {
            b = BitmapFactory.decodeFile(file, options);
        } else if (uri != null) {
            try {
                InputStream in = context.getContentResolver().openInputStream(uri);
                try {
                    b = BitmapFactory.decodeStream(new BufferedInputStream(in), null, options);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
            }
        } else {
            b = BitmapFactory.decodeResource(res, resId, options);
        }

        if (b == null) {
            return null;
        }

        size = Math.max(b.getWidth(), b.getHeight());
        scale = (float) maxSize / size;
        // A second resize pass runs only when the decoded image is still at least twice maxSize;
        // e.g. a 2500-pixel side gives scale 0.41 and is redrawn at 1024 with filtering.
        if (scale <= 0.5) {
            int newWidth = Math.round(b.getWidth() * scale);
            int newHeight = Math.round(b.getHeight() * scale);

            if (newWidth != b.getWidth() || newHeight != b.getHeight()) {
                Bitmap t = b;
                Bitmap.Config config = b.getConfig();
                if (config == null) config = Bitmap.Config.ARGB_8888;
                b = Bitmap.createBitmap(newWidth, newHeight, config);
                Canvas c = new Canvas(b);
                c.scale(scale, scale);
                c.drawBitmap(t, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
                // The oversized source is recycled once it has been drawn into the smaller copy.
                t.recycle();
            }
        }

        // A bitmap that reports no config is copied into ARGB_8888, and the original is recycled.
        if (b != null && b.getConfig() == null) {
            Bitmap b2 = b.copy(Bitmap.Config.ARGB_8888, false);
            b.recycle();
            b = b2;
        }
        return b;
    }
}

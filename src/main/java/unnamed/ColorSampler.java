/*
 * Computes a bitmap's per-channel mean in one pass over a copy of its pixels.
 */
package unnamed;

import android.graphics.Bitmap;

/** Average colour of a bitmap. */
public final class ColorSampler {
    private ColorSampler() {
    }

    /** The mean red, green and blue (0-255) over all pixels. */
    public static int[] sampleAverages(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Sums are long because 255 × pixels exceeds the int range beyond about 8.4 million
        // pixels.
        long red = 0;
        long green = 0;
        long blue = 0;
        for (int pixel : pixels) {
            // Each ARGB int has red in bits 16-23, green in bits 8-15 and blue in bits 0-7; alpha
            // is ignored.
            red += (pixel >> 16) & 0xff;
            green += (pixel >> 8) & 0xff;
            blue += pixel & 0xff;
        }
        int count = Math.max(1, pixels.length);
        return new int[]{(int) (red / count), (int) (green / count), (int) (blue / count)};
    }
}

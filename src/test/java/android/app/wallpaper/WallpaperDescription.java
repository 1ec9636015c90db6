package android.app.wallpaper;

/**
 * Test host only: Robolectric 4.18.1's WallpaperManager shadow names this newer-SDK class in its
 * method signatures, and SDK 35's android-all lacks it, so WallpaperManager could not load at all.
 */
public final class WallpaperDescription {
}

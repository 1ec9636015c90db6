/*
 * Defines the screen side that WallpaperPresenter drives: the presenter pushes lists and bitmaps,
 * asks for the target size and current page, and signals loading, download and saved size.
 */
package unnamed;

import android.graphics.Bitmap;

import com.we.store.WallpaperInfo;

import java.util.ArrayList;

public interface WallpaperView {
    public void showWallpapers(ArrayList<WallpaperInfo> data, int selectedIndex);

    public void showBitmap(Bitmap bitmap);

    public void downloadWallpaper();

    /**
     * The presenter passes a two-element array and reads size[0] as the width and size[1] as the
     * height.
     */
    public void getWallpaperSize(int[] size);

    public void showLoading();

    public void onSizeSaved();

    public int getCurrentPosition();
}

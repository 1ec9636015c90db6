/*
 * The calls a wallpaper list presenter makes on its screen: deliver items, report whether more
 * pages exist, show empty, report the load state, and supply the offset for the next page.
 */
package unnamed;

import com.we.store.WallpaperInfo;

import java.util.List;

interface WallpaperListCallback
{
    void showWallpapers(List<WallpaperInfo> wallpapers);
    void setHasMore(boolean hasMore);
    void showEmpty();
    void setLoadState(int state);
    int getOffset();
}

/*
 * View contract for the theme action button and wallpaper size reads.
 */
package unnamed;

public interface ThemeApplyView extends ContentView<ThemeInfo> {

    void showActionButton(int bgColor, int titleResId, boolean enabled);

    void readWallpaperSize(int[] res);

    void onSizeChanged();
}

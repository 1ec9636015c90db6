package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.talrolor.launcher.R;

/**
 * The home-screen grid for this device: columns and rows of a page, icon size and the hotseat.
 * Phones get 4 columns, 5 from 360dp wide up, and 5 rows.
 */
public class DeviceProfile {
    public float numColumns;
    public float numRows;
    public float hotseatCount;
    public int hotseatPage;
    public int iconSizePx;
    /** What Booster sizes its overlay from: the icon's size in px (96 for a 48 dp icon at 2.0). */
    public float density;
    /** The display's density (2.0 at xhdpi). */
    public float scale;
    public boolean isLandscape;
    public boolean isTablet;
    public int widthPx;
    public int heightPx;
    public int screenHeight;
    public int cellWidthPx;
    public int cellHeightPx;
    /** A folder icon's preview size (the app icon's), its top padding, and the margin of a folder's page. */
    public int folderIconSize;
    public int folderIconPaddingTop;
    public int edgeMarginPx;
    /** The drawer's apps per row, upright and on its side. */
    public int appsPerRow;
    public int appsPerRowLandscape;
    /** Space between items: 8 dp. */
    public int spacing;

    public DeviceProfile(Context context) {
        Resources res = context.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        scale = metrics.density;
        widthPx = metrics.widthPixels;
        heightPx = metrics.heightPixels;
        screenHeight = Math.max(widthPx, heightPx);
        isLandscape = widthPx > heightPx;
        spacing = (int) (8 * scale);
        float smallestDp = Math.min(widthPx, heightPx) / scale;
        isTablet = smallestDp >= 600;
        numColumns = smallestDp >= 360 ? 5 : 4;
        numRows = 5;
        hotseatCount = numColumns;
        iconSizePx = res.getDimensionPixelSize(R.dimen.app_icon_size);
        density = iconSizePx;
        folderIconSize = iconSizePx;
        edgeMarginPx = spacing;
        appsPerRow = (int) numColumns;
        appsPerRowLandscape = appsPerRow;
        // the pages take about three quarters of the screen's height, the rest is bars and hotseat
        cellWidthPx = Math.min(widthPx, heightPx) / (int) numColumns;
        cellHeightPx = Math.max(widthPx, heightPx) * 3 / (4 * (int) numRows);
    }

    /** The system bars' insets for an orientation (0 landscape, 1 portrait): the status bar's 24 dp on top. */
    public android.graphics.Rect getInsets(int orientation) {
        return new android.graphics.Rect(0, (int) (24 * scale), 0, 0);
    }
}

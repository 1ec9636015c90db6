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
    public float density;
    public boolean isLandscape;
    public boolean isTablet;
    public int widthPx;
    public int heightPx;
    public int screenHeight;
    public int cellWidthPx;
    public int cellHeightPx;

    public DeviceProfile(Context context) {
        Resources res = context.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        density = metrics.density;
        widthPx = metrics.widthPixels;
        heightPx = metrics.heightPixels;
        screenHeight = Math.max(widthPx, heightPx);
        isLandscape = widthPx > heightPx;
        float smallestDp = Math.min(widthPx, heightPx) / density;
        isTablet = smallestDp >= 600;
        numColumns = smallestDp >= 360 ? 5 : 4;
        numRows = 5;
        hotseatCount = numColumns;
        iconSizePx = res.getDimensionPixelSize(R.dimen.app_icon_size);
        // the pages take about three quarters of the screen's height, the rest is bars and hotseat
        cellWidthPx = Math.min(widthPx, heightPx) / (int) numColumns;
        cellHeightPx = Math.max(widthPx, heightPx) * 3 / (4 * (int) numRows);
    }
}

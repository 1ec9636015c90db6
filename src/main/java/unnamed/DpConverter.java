/*
 * Converts dp to whole pixels using the device density, rounding by adding 0.5 before truncation;
 * at density 2.0, 10.3 dp gives 21.
 */
package unnamed;

import com.we.base.info.DeviceInfo;

public final class DpConverter {
    public static int dpToPx(float dp) {
        return (int) (DeviceInfo.getInstance().density * dp + 0.5f);
    }
}

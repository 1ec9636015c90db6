/*
 * Reports whether a package is installed by asking PackageManager for its info; a
 * NameNotFoundException means the package is absent.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageChecker {

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, 1);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}

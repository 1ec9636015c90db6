/*
 * Helps the user make this app the home screen and checks whether it already is.
 * chooseDefaultLauncher takes one of two routes: on one device brand it opens the system
 * preferred-apps settings screen. Elsewhere it briefly enables a mock home component and fires a
 * home intent so that the system offers its chooser. The check methods resolve the home intent,
 * either through the public resolver or through a hidden last-chosen lookup reached by reflection.
 * chooseDefaultLauncher reads the instance field packageManager, which must be set before the
 * call.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.we.settings.activities.MockHomeActivity;

import java.lang.reflect.Method;

public final class DefaultLauncherHelper{
    public static DefaultLauncherHelper instance;
    public PackageManager packageManager;

    public void chooseDefaultLauncher(Context ctx) {
        // The settings screen is opened only for the matching brand on API 23 and up; if starting
        // it fails, the error is printed and the other branch is not tried.
        if (Build.BRAND.equals("HUAWEI") &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings",
                        "com.android.settings.Settings$PreferredListSettingsActivity");
                ctx.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ComponentName ecn = new ComponentName("com.talrolor.launcher", MockHomeActivity.class.getName());
            // With a second home component enabled, the home intent becomes ambiguous, so the
            // system shows its chooser instead of launching the current home directly.
            packageManager.setComponentEnabledSetting(ecn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            ctx.startActivity(createHomeIntent());
            // The component goes back to its manifest state right after the start call;
            // DONT_KILL_APP keeps the process alive through both changes.
            packageManager.setComponentEnabledSetting(ecn, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
        }
    }

    private static Intent createHomeIntent() {
        final Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.addCategory(Intent.CATEGORY_DEFAULT);
        return homeIntent;
    }

    /**
     * Resolves the home intent with MATCH_DEFAULT_ONLY and compares the package of the resulting
     * activity with the fixed package string.
     */
    public static boolean isOwnLauncherDefault(Context ctx) {
        ResolveInfo info = ctx.getPackageManager().resolveActivity(createHomeIntent(), PackageManager.MATCH_DEFAULT_ONLY);
        final String currentHomePackage = info.activityInfo.packageName;
        return currentHomePackage.equals("com.talrolor.launcher");
    }

    /**
     * A failed lookup yields null and so false; otherwise the result is compared with this app's
     * own package name.
     */
    public static boolean isAppDefaultHome(Context context) {
        final String pkgName = getLastChosenHome(context);
        return pkgName != null && pkgName.equals(context.getPackageName());
    }

    // Reads the last chosen home activity through the hidden IPackageManager API
    private static String getLastChosenHome(Context context) {
        try {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.setComponent(null);
            homeIntent.setFlags(homeIntent.getFlags() & ~Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            // AppGlobals.getPackageManager is static, so the class passed as the receiver to
            // invoke is ignored.
            final Class<?> app = Class.forName("android.app.AppGlobals");
            final Object manager = app.getMethod("getPackageManager").invoke(app);
            final Class<?> packageManager = Class.forName("android.content.pm.IPackageManager");
            final Method resolveIntentMethod = packageManager
                    .getMethod("getLastChosenActivity", Intent.class, String.class, int.class);
            final ResolveInfo resolveInfo = (ResolveInfo) resolveIntentMethod
                    .invoke(manager, homeIntent, homeIntent.resolveTypeIfNeeded(context.getContentResolver()),
                            PackageManager.MATCH_DEFAULT_ONLY);
            return resolveInfo.activityInfo.packageName;
        } catch (Exception e) {
            return null;
        }
    }

}

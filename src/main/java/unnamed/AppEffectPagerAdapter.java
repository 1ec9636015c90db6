/*
 * Builds a two-page pager of app icon grids from the activities that answer the launcher main
 * intent. The constructor creates both grid adapters and queries the package manager once. It puts
 * entries at indices 0–15 into the first grid and 16–31 into the second, skipping one fixed
 * package and class pair. Instances come only from create, and both grids stay empty when the
 * query returns nothing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public final class AppEffectPagerAdapter extends EffectPagerAdapter {
    private Context context6;

    private AppEffectPagerAdapter(Context c) {
        this.context6 = c;
        this.defaultAdapter = EffectGridAdapterImpl.create(context6);
        this.secondAdapter = EffectGridAdapterImpl.create(context6);
        // The pager base class inflates its grid pages with this context, so it must be set before
        // the pager asks for a page.
        this.context = this.context6;

        final ArrayList<AppInfo> appInfos = new ArrayList<>();
        final ArrayList<AppInfo> appInfos1 = new ArrayList<>();

        final Context ctx = context;
        final ItemDatabaseHelper helper = App.getInstance().databaseHelper;
        final PackageManager packageManager = ctx.getPackageManager();
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        final List<ResolveInfo> activities = packageManager.queryIntentActivities(mainIntent, 0);
        if (activities != null && !activities.isEmpty()) {
            boolean eqle;
            final int activityCount = activities.size();

            // first 16 apps go to the first page, the next 16 to the second
            for (int index = 0; index < activityCount && index != 32; ++index) {
                final ResolveInfo info = activities.get(index);
                final String pkgName = info.activityInfo.applicationInfo.packageName;
                final String className = info.activityInfo.name;
                // The skipped entry still uses up its index, so the page it falls on holds one app
                // fewer; if it sits at index 3, the first page shows 15 apps.
                eqle = pkgName.equals("com.talrolor.launcher") && className.equals(ActivityNames.LAUNCHER_ACTIVITY);

                if (!eqle) {
                    if (index < 16) {
                        appInfos.add(new AppInfo(packageManager, info, helper, null));

                    } else {
                        appInfos1.add(new AppInfo(packageManager, info, helper, null));
                    }
                }
            }

            // These assignments replace whatever the grids held before; activities past index 31
            // are never shown.
            defaultAdapter.effects = appInfos;
            secondAdapter.effects = appInfos1;
        }

    }

    public static AppEffectPagerAdapter create(Context context) {
        return new AppEffectPagerAdapter(context);
    }
}

/*
 * Opens an app's store page through a market: intent. When packageName is empty or no activity
 * resolves that intent, the same intent is aimed at the web details page instead.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class MarketUtil
{
  public static void openAppPage(Context context, String packageName)
  {
    final Uri uri = Uri.parse("market://details?id=" + packageName);
    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    // packageName must not be null, because equals is called on it first.
    if (packageName.equals("") || context.getPackageManager()
      .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
      .size() <=
      0)
    {
      intent.setData(Uri.parse("http://play.google.com/store/apps/details?id="
        + packageName));
      context.startActivity(intent);
    }
    else
    {
      context.startActivity(intent);
    }
  }
}

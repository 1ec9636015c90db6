/*
 * Process-wide singleton that reports whether an active network is connected or connecting; no
 * active network gives false. The first getInstance call fixes the ConnectivityManager from that
 * context's application context, so later context arguments are ignored.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkChecker
{
  private static NetworkChecker instance;
  private ConnectivityManager connectivityManager;

  private NetworkChecker(Context context)
  {
    connectivityManager = (ConnectivityManager) context.getApplicationContext
      ().getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  public static synchronized NetworkChecker getInstance(Context context)
  {
    if (instance == null)
    {
      instance = new NetworkChecker(context);
    }
    return instance;
  }

  public final boolean isConnected()
  {
    final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    return networkInfo != null && networkInfo.isConnectedOrConnecting();
  }
}

/*
 * Lazily created shared object that reports whether the app holds ACCESS_NETWORK_STATE, checked
 * against whatever context was assigned to it.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 *  Singleton pattern with double check locking
 */

public class NetworkPermissionChecker
{
	/**
	 * Never set by this class; it must be assigned before hasNetworkPermission runs.
	 */
	public Context context;
	private static NetworkPermissionChecker instance;

	public static NetworkPermissionChecker getInstance()
	{
		if (instance == null)
		{
			//Synchronized only if instance is null
			synchronized (NetworkPermissionChecker.class)
			{
				if (instance == null)
				{
					instance = new NetworkPermissionChecker();
				}
			}
		}
		return instance;
	}

	public final boolean hasNetworkPermission()
	{
		return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
	}
}

/*
 * Lazily builds one OkHttpClient and returns the same instance to every caller. On first use
 * getClient assembles it from a shared logging interceptor, the ApiClient.SERVER_SETTING
 * interceptor, a disk cache and a shared Dispatcher. Each of these comes from its own static
 * synchronized getter, and all of them lock the class, so concurrent first calls build only one
 * client.
 */
package unnamed;

import android.content.Context;

import java.io.File;

import okhttp3.Cache;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * This class is responsible to manage OkHttpClient instance.
 */

public abstract class HttpClientProvider
{
	/**
	 * Only the first call's context is used; context arguments on later calls are ignored.
	 */
	private static OkHttpClient client;
	static Dispatcher connectionPool;
	private static HttpLoggingInterceptor loggingInterceptor;

	public static synchronized OkHttpClient getClient (Context context)
	{
		if (client == null)
		{
			// The HTTP cache (10 MB at most) lives in an "okhttp" folder under the external cache directory.
			File cacheDirectory = context.getExternalCacheDir();
			OkHttpClient.Builder builder = new OkHttpClient.Builder();
			// Logging is added first, so it sees each request before SERVER_SETTING does.
			builder.addInterceptor(createLoggingInterceptor())
					.addInterceptor(ApiClient.SERVER_SETTING)
					.cache(new Cache(new File(cacheDirectory, "okhttp"), 10 * 1024 * 1024))
					.dispatcher(getConnectionPool());
			client = builder.build();
		}
		return client;
	}

	private static synchronized Interceptor createLoggingInterceptor()
	{
		if (loggingInterceptor == null)
		{
			// HEADERS level formats request and response headers, but the logger below drops every
			// message.
			loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger()
			{
				@Override
				public void log(String message)
				{
					// Log output is discarded
				}
			}).setLevel(HttpLoggingInterceptor.Level.HEADERS);
		}
		return loggingInterceptor;
	}

	private static synchronized Dispatcher getConnectionPool()
	{
		if (connectionPool == null)
		{
			connectionPool = new Dispatcher();
		}
		return connectionPool;
	}
}

package unnamed;

import android.content.Context;

import java.io.File;

/**
 * This class is responsible to manage OkHttpClient instance.
 */

public abstract class HttpClientProvider
{
	private static OkHttpClient client;
	static anj connectionPool;
	private static HttpLoggingInterceptor loggingInterceptor;

	/**
	 * Built once; later calls ignore their context, so the cache directory comes from the first
	 * caller.
	 */
	public static synchronized OkHttpClient getClient (Context context)
	{
		if (client == null)
		{
			// The HTTP cache lives in an "okhttp" folder under the external cache directory.
			File cacheDirectory = context.getExternalCacheDir();
			OkHttpClient.Builder builder = new OkHttpClient.Builder();
			builder.a(createLoggingInterceptor())
					.a(new amy(new File(cacheDirectory, "okhttp")))
					.a(getConnectionPool());
			client = builder.build();
		}
		return client;
	}

	private static synchronized Interceptor createLoggingInterceptor()
	{
		// One interceptor is kept and shared, so a second client would reuse it.
		if (loggingInterceptor == null)
		{
			loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger()
			{
				@Override
				public void log(String message)
				{
					// Log output is discarded
				}
			}).setLevel(HttpLoggingInterceptor.Level.c);
		}
		return loggingInterceptor;
	}

	private static synchronized anj getConnectionPool()
	{
		// Created once and kept in a static field, so all clients built here share it.
		if (connectionPool == null)
		{
			connectionPool = new anj();
		}
		return connectionPool;
	}
}

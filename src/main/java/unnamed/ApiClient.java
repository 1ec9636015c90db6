/*
 * Builds Retrofit services that all share one lazily created OkHttpClient, one Dispatcher and an
 * Rx Scheduler running on that dispatcher's thread pool. Every request passes a silent
 * header-level logging interceptor and then SERVER_SETTING, which rewrites its URL, before it
 * reaches the network. Responses are cached on external storage. Each lazy getter locks
 * ApiClient.class, so concurrent first calls still create a single instance.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public abstract class ApiClient {
    /**
     * Shared with getIoScheduler, so OkHttp's asynchronous calls and Rx work scheduled there run
     * on the same executor service.
     */
    static Dispatcher executors;
    private static OkHttpClient okHttpClient;
    private static Scheduler s_ioScheduler;
    private static HttpLoggingInterceptor s_logging;

    private static synchronized OkHttpClient getOkHttpClient() {
        OkHttpClient client;
        synchronized (ApiClient.class) {
            if (okHttpClient == null) {
                // App.init runs first because App.context is read on the next line to find the
                // cache directory.
                App.init();
                File cacheDirectory = App.context.getExternalCacheDir();
                // Interceptors run in the order they are added, so the logging interceptor sees
                // each request before SERVER_SETTING rewrites its URL. The response cache holds up
                // to 10 * 1024 * 1024 = 10,485,760 bytes in an "okhttp" subfolder.
                okHttpClient = new OkHttpClient.Builder().addInterceptor(getLoggingInterceptor()).addInterceptor(SERVER_SETTING).cache(new Cache(new File(cacheDirectory, "okhttp"), 10 * 1024 * 1024)).dispatcher(getExecutors()).build();
            }
            client = okHttpClient;
        }
        return client;
    }

    /** Sends each request to the server of the server setting (ServerSetting), read when the request leaves. */
    static final Interceptor SERVER_SETTING = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Only the URL is replaced; newBuilder carries the method, headers and body over from
            // the original request.
            return chain.proceed(request.newBuilder().url(ServerSetting.rewrite(request.url().toString())).build());
        }
    };

    private static synchronized Interceptor getLoggingInterceptor() {
        Interceptor interceptor;
        synchronized (ApiClient.class) {
            if (s_logging == null) {
                HttpLoggingInterceptor.Logger logger = new HttpLoggingInterceptor.Logger() {
                    // Log output is discarded.
                    @Override
                    public final void log(String message) {
                    }
                };
                // HEADERS level records request and response lines plus headers but not bodies,
                // and the logger above drops all of it.
                s_logging = new HttpLoggingInterceptor(logger).setLevel(HttpLoggingInterceptor.Level.HEADERS);
            }
            interceptor = s_logging;
        }
        return interceptor;
    }

    public static synchronized Dispatcher getExecutors() {
        Dispatcher appExecutors;
        synchronized (ApiClient.class) {
            if (executors == null) {
                executors = new Dispatcher();
            }
            appExecutors = executors;
        }
        return appExecutors;
    }

    public static synchronized Scheduler getIoScheduler() {
        Scheduler scheduler;
        synchronized (ApiClient.class) {
            if (s_ioScheduler == null) {
                s_ioScheduler = Schedulers.from(getExecutors().executorService());
            }
            scheduler = s_ioScheduler;
        }
        return scheduler;
    }

    /**
     * A new Retrofit is built on every call, but each one uses the single shared OkHttpClient.
     * JSON goes through Gson, and service methods may return RxJava Observables.
     */
    public static Retrofit createRetrofit(String baseUrl) {
        return new Retrofit.Builder().client(getOkHttpClient()).baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
    }
}

package unnamed;

import java.io.File;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.schedulers.Schedulers;

/**
 * Lazily built shared instances, each created once under the ApiClient class lock.
 */
public abstract class ApiClient {
    static anj executors;
    private static ans okHttpClient;
    private static ase s_ioScheduler;
    private static aqh s_logging;

    private static synchronized ans getOkHttpClient() {
        ans client;
        synchronized (ApiClient.class) {
            if (okHttpClient == null) {
                // App.init runs before App.context is read. The HTTP cache lives in "okhttp" under
                // the external cache directory.
                App.init();
                File cacheDirectory = App.context.getExternalCacheDir();
                okHttpClient = new ans.a().a(getLoggingInterceptor()).a(new amy(new File(cacheDirectory, "okhttp"))).a(getExecutors()).a();
            }
            client = okHttpClient;
        }
        return client;
    }

    private static synchronized anp getLoggingInterceptor() {
        anp interceptor;
        synchronized (ApiClient.class) {
            if (s_logging == null) {
                aqh.b logger = new aqh.b() {
                    // Log output is discarded.
                    @Override
                    public final void a(String message) {
                    }
                };
                s_logging = new aqh(logger).a(aqh.a.c);
            }
            interceptor = s_logging;
        }
        return interceptor;
    }

    public static synchronized anj getExecutors() {
        anj appExecutors;
        synchronized (ApiClient.class) {
            if (executors == null) {
                executors = new anj();
            }
            appExecutors = executors;
        }
        return appExecutors;
    }

    public static synchronized ase getIoScheduler() {
        ase scheduler;
        synchronized (ApiClient.class) {
            if (s_ioScheduler == null) {
                // Built from the same shared executors object that the HTTP client receives.
                s_ioScheduler = Schedulers.from(getExecutors().a());
            }
            scheduler = s_ioScheduler;
        }
        return scheduler;
    }

    /**
     * Each call builds a new Retrofit, but all of them share one HTTP client, with Gson conversion
     * and RxJava call adapters.
     */
    public static Retrofit createRetrofit(String baseUrl) {
        return new Retrofit.Builder().client(getOkHttpClient()).baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
    }
}

/*
 * Sets up the soccer screens' shared state for the process. It gives the application context to
 * the permission checker, opens the writable match database on the MatchDao singleton, and starts
 * the Facebook SDK once. It then builds the Retrofit client and stores it on the MatchRepository2
 * singleton. onCreate calls the static init when this class runs as the Application, and another
 * Application can call init directly. onTerminate closes the database that init opened.
 */
package com.talrolor.soccer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talrolor.soccer.rest.SoccerApiService;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.HttpClientProvider;
import unnamed.MatchDao;
import unnamed.MatchRepository2;
import unnamed.NetworkPermissionChecker;
import unnamed.ObjectDataUnwrapFactory;
import unnamed.PrimitiveDataUnwrapFactory;
import unnamed.SoccerDbHelper;

public class ClientApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        init(this);
    }

    /**
     * The soccer screens' process set-up. The launcher's own Application runs it, since this
     * class is not the app's Application.
     */
    public static void init(Context context) {
        // This is stored first because BaseActivity reads this context for its permission checks.
        NetworkPermissionChecker.getInstance().context = context.getApplicationContext();

        // open the local database
        MatchDao matchDao = MatchDao.getInstance();
        Context applicationContext = context.getApplicationContext();
        matchDao.dbHelper = new SoccerDbHelper(applicationContext);
        // The database stays open for the life of the process, and onTerminate closes it only if
        // it is still open.
        matchDao.database = matchDao.dbHelper.getWritableDatabase();

        // The guard means a second init call, or a component that already started the SDK, does
        // not initialize it again.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context.getApplicationContext());
        }

        // build the REST client
        MatchRepository2 apiClient = MatchRepository2.getInstance();
        Context clientContext = context.getApplicationContext();
        // Dates use a millisecond timestamp pattern in which the Z is quoted as literal text, so
        // no time-zone offset is parsed from it.
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new ObjectDataUnwrapFactory())
                .registerTypeAdapterFactory(new PrimitiveDataUnwrapFactory())
                .setDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'")
                .create();

        apiClient.api = new Retrofit.Builder()
                .client(HttpClientProvider.getClient(clientContext))
                .baseUrl("http://203.0.113.10:9017")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                // answers reach the screens on the main thread, wherever Retrofit runs
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(SoccerApiService.class);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // close the local database
        MatchDao matchDao = MatchDao.getInstance();
        if (matchDao.database != null && matchDao.database.isOpen()) {
            matchDao.database.close();
        }
    }
}

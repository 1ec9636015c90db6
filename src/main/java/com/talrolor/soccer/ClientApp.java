package com.talrolor.soccer;

import android.app.Application;
import android.content.Context;

import com.talrolor.soccer.rest.SoccerApiService;
import com.facebook.FacebookSdk;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.DefaultDateTypeAdapter;
import unnamed.Gson;
import unnamed.GsonBuilder;
import unnamed.HttpClientProvider;
import unnamed.MatchDao;
import unnamed.NetworkPermissionChecker;
import unnamed.ObjectDataUnwrapFactory;
import unnamed.PrimitiveDataUnwrapFactory;
import unnamed.SoccerApiClient;
import unnamed.SoccerDbHelper;
import unnamed.TypeAdapterFactory;
import unnamed.TypeAdapters;
import unnamed.TypeToken;

public class ClientApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        NetworkPermissionChecker.getInstance().context = getApplicationContext();

        // open the local database
        MatchDao matchDao = MatchDao.getInstance();
        Context applicationContext = getApplicationContext();
        matchDao.dbHelper = new SoccerDbHelper(applicationContext);
        matchDao.database = matchDao.dbHelper.getWritableDatabase();

        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(this.getApplicationContext());
        }

        // build the REST client
        SoccerApiClient apiClient = SoccerApiClient.getInstance();
        Context clientContext = getApplicationContext();
        GsonBuilder gsonBuilder = new GsonBuilder()
                .registerTypeAdapterFactory(new ObjectDataUnwrapFactory())
                .registerTypeAdapterFactory(new PrimitiveDataUnwrapFactory());
        gsonBuilder.datePattern = "yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'";

        List<TypeAdapterFactory> factories = new ArrayList<>();
        factories.addAll(gsonBuilder.factories);
        Collections.reverse(factories);
        factories.addAll(gsonBuilder.hierarchyFactories);

        String datePattern = gsonBuilder.datePattern;
        int dateStyle = gsonBuilder.dateStyle;
        int timeStyle = gsonBuilder.timeStyle;
        DefaultDateTypeAdapter dateTypeAdapter;
        if (datePattern != null && !"".equals(datePattern.trim())) {
            dateTypeAdapter = new DefaultDateTypeAdapter(datePattern);
            factories.add(TypeAdapters.newFactory(TypeToken.get(Date.class), dateTypeAdapter));
            factories.add(TypeAdapters.newFactory(TypeToken.get(Timestamp.class), dateTypeAdapter));
            factories.add(TypeAdapters.newFactory(TypeToken.get(java.sql.Date.class), dateTypeAdapter));
        } else if (dateStyle != 2 && timeStyle != 2) {
            // 2 is DateFormat.DEFAULT
            dateTypeAdapter = new DefaultDateTypeAdapter(dateStyle, timeStyle);
            factories.add(TypeAdapters.newFactory(TypeToken.get(Date.class), dateTypeAdapter));
            factories.add(TypeAdapters.newFactory(TypeToken.get(Timestamp.class), dateTypeAdapter));
            factories.add(TypeAdapters.newFactory(TypeToken.get(java.sql.Date.class), dateTypeAdapter));
        }

        Gson gson = new Gson(gsonBuilder.excluder, gsonBuilder.fieldNamingPolicy, gsonBuilder.instanceCreators,
                gsonBuilder.serializeNulls, gsonBuilder.complexMapKeySerialization,
                gsonBuilder.generateNonExecutableJson, gsonBuilder.escapeHtmlChars, gsonBuilder.prettyPrinting,
                gsonBuilder.lenient, gsonBuilder.serializeSpecialFloatingPointValues,
                gsonBuilder.longSerializationPolicy, factories);

        apiClient.service = new Retrofit.Builder()
                .client(HttpClientProvider.createClient(clientContext))
                .baseUrl("http://203.0.113.10:9017")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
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

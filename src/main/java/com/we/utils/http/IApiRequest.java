/*
 * Declares the Retrofit endpoints used for config, theme lists, city lookup, weather and named
 * static configs. Each method returns an Observable that performs the GET against paths relative
 * to the client's base URL.
 */
package com.we.utils.http;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import unnamed.City;
import unnamed.ConfigInfo;
import unnamed.JsonConfig;
import unnamed.NotificationInfo;
import unnamed.Result;
import unnamed.ThemeInfo;
import unnamed.WeatherResponse;
import rx.Observable;

public interface IApiRequest {

    /**
     * Every QueryMap entry becomes a query parameter, with its value turned into a string.
     */
    @GET("config")
    Observable<Result<ConfigInfo>> getConfigV2(@QueryMap Map<String, Object> params);

    @GET("theme")
    Observable<Result<List<ThemeInfo>>> getThemeV2(@QueryMap Map<String, Object> params);

    @GET("location")
    Observable<Result<List<City>>> getLocation(@QueryMap Map<String, Object> params);

    @GET("weather")
    Observable<Result<WeatherResponse>> getWeather(@QueryMap Map<String, Object> params);

    /**
     * Both config_v2 methods hit the same path; they differ only in the parsed type.
     */
    @GET("config_v2/{name}")
    Observable<List<NotificationInfo>> getNotificationConfigV2(@Path("name") String name);

    /**
     * This variant overrides the accept and content headers to plain text for the response that
     * becomes a JsonConfig.
     */
    @GET("config_v2/{name}")
    @Headers({
            "Accept-Encoding: text",
            "Content-Type: application/text;charset=utf-8",
            "Accept: application/text"
    })
    Observable<JsonConfig> getStaticConfigV2(@Path("name") String name);
}

/*
 * Retrofit description of the soccer endpoints, each of which sends the device id as dvid. Every
 * method returns a Call, so the caller decides when to run it.
 */
package com.talrolor.soccer.rest;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import unnamed.League;
import unnamed.MatchInfo;

public interface SoccerApiService {
    @GET("/mapi/soccer?method=get_leagues")
    Call<List<League>> loadAllLeagues(@Query("dvid") String deviceId);

    @GET("/mapi/soccer?method=get_todaymatch")
    Call<List<MatchInfo>> loadAllTodayMatches(@Query("dvid") String deviceId);

    @GET("/mapi/soccer?method=get_matchbydate")
    Call<List<MatchInfo>> loadAllMatchesByDate(@Query("date") String date, @Query("dvid") String deviceId);

    @GET("/mapi/soccer?method=get_matchbyid")
    Call<MatchInfo> loadMatchById(@Query("id") long matchId, @Query("dvid") String deviceId);

    /**
     * Sends dvid, bet and mid as a form-encoded body rather than as query parameters, and reads
     * the answer as a plain Object.
     */
    @FormUrlEncoded
    @POST("/mapi/soccer?method=betmatch")
    Call<Object> updateMatch(@Field("dvid") String deviceId, @Field("bet") String betInfo, @Field("mid") long matchId);
}

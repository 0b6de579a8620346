/*
 * Declares the gateway calls as asynchronous Retrofit methods. Each returns void and hands its
 * parsed body or error to the Callback on the executor that PririTecApi configures.
 */
package com.priritec.spotify.core.token;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface PririTecService {

    @POST("/refresh-token")
    void refreshToken(@Query("refreshToken") String refreshToken, Callback<RefreshTokenResponse> cb);

    /**
     * This posts to the same path as refreshToken; only the name of the query parameter differs.
     */
    @POST("/refresh-token")
    void code(@Query("code") String code, Callback<RefreshTokenResponse> cb);

    @GET("/recommended")
    void getRecommended(Callback<Object> cb);

    @POST("/remote-log")
    void log(@Body JsonObject data, Callback<Object> cb);
}

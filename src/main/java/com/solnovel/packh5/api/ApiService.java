/*
 * Retrofit calls used by the splash screen: a signed form post that returns init data, and a
 * streamed GET for the splash image at a full URL.
 */
package com.solnovel.packh5.api;

import com.solnovel.packh5.model.AppInit;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * 初始化APP， 用于获取游戏url
     */
    @FormUrlEncoded
    @POST("app/system/appinit.do")
    public Call<Result<AppInit>> appInit(@FieldMap Map<String, Object> map);

    @Streaming
    @GET
    Call<ResponseBody> downloadImg(@Url String url);
}

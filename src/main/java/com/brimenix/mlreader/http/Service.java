/*
 * Gives callers the Api implementation, backed by Retrofit with the shared Gson converter and
 * OkHttp client.
 */
package com.brimenix.mlreader.http;

import com.brimenix.mlreader.utils.GsonUtil;
import com.brimenix.mlreader.utils.OkHttpUtil;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Service {

    private static Api api;

    public static Api getApi() {
        // Returns api when it is non-null; otherwise builds Retrofit on the base URL with
        // GsonUtil's Gson and OkHttpUtil's client, then creates the Api proxy.
        return api != null ? api : new Retrofit.Builder()
                .baseUrl("https://www.books.example/")
                .addConverterFactory(GsonConverterFactory.create(GsonUtil.defaultGson()))
                .client(OkHttpUtil.getClient())
                .build().create(Api.class);
    }
}

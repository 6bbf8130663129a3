/*
 * Builds an OkHttpClient with ten-second timeouts, a disk cache, an Authorization header from the
 * stored user and a response interceptor that rewrites error bodies. Failed HTTP responses come
 * out as HTTP 400 with a body holding statusCode and statusMessage. So do successful ones whose
 * JSON statusCode is non-zero. Failed calls to /message/login are parsed differently from failed
 * calls to other paths. Every call to getClient creates a new client, new interceptors and a new
 * Cache over the same cache directory.
 */
package com.brimenix.mlreader.utils;

import com.brimenix.mlreader.bean.User;
import com.brimenix.mlreader.global.MyApplication;
import com.brimenix.mlreader.http.AppError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * OkHttp配置
 */
public class OkHttpUtil {

    /**
     * In seconds; used for the connect, write and read timeouts.
     */
    public static final long DEFAULT_TIMEOUT = 10;

    /**
     * 获取client
     *
     * @return
     */
    public static OkHttpClient getClient() {

        // Sends each line of OkHttp's request logging to TLog.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                TLog.e("OkHttpUtils log  " +  message);
            }

        });

        // Application interceptor, added before the logging interceptor, so logging records the
        // raw response before it is rewritten here.
        Interceptor responseInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                Response originalResponse = chain.proceed(originalRequest);
                if (!originalResponse.isSuccessful()) {
                    // Reading the body consumes it, so the response is rebuilt with the text read.
                    String   responseStringData = originalResponse.body().string();
                    originalResponse = originalResponse.newBuilder()
                            .body(ResponseBody.create(originalResponse.body().contentType(), responseStringData))
                            .build();
                    JsonObject error;
                    try {
                        error = new Gson().fromJson(responseStringData, JsonObject.class);
                    } catch (JsonParseException e) {
                        error = null;
                    }
                    // An empty or non-JSON body (an HTML error page) is passed on as it came.
                    if (error == null) {
                        return originalResponse;
                    }
                    // Only this exact encoded path gets the error/error_description handling;
                    // every other failing path is checked for a Message field instead.
                    if (originalRequest.url().encodedPath().equals("/message/login")){
                        if (error.get("error") != null) {
                            TLog.e("error------------"+error.get("error").getAsString());
                        }
                        //{"error":"invalid_grant","error_description":"refresh token expire!"}  refresh_token 过期了
                        if (error.get("error") != null && error.get("error").getAsString().equals("invalid_grant")){
                            TLog.e("refresh_token 过期了");
                            String msg = "登录已失效，请重新登录";
                            // The original status, say 401, becomes 400, and the body becomes
                            // {"statusCode":<REFRESH_TOKEN_OUT_OF_DATE>,"statusMessage":"登录已失效，请重新登录"}.
                            responseStringData = String.format("{\"statusCode\":%d,\"statusMessage\":\"%s\"}",
                                   AppError.REFRESH_TOKEN_OUT_OF_DATE,msg);
                            originalResponse = originalResponse.newBuilder()
                                    .code(400)
                                    .body(ResponseBody.create(originalResponse.body().contentType(), responseStringData))
                                    .build();

                        }else {
                            // Copies the JSON elements as they are, so
                            // {"error":"x","error_description":"y"} becomes
                            // {"statusCode":"x","statusMessage":"y"}, with statusCode as a string
                            // here.
                            JsonObject data=new JsonObject();
                            data.add("statusCode",error.get("error"));
                            data.add("statusMessage", error.get("error_description"));
                            responseStringData=data.toString();

                            originalResponse=originalResponse.newBuilder()
                                    .code(400)
                                    .body(ResponseBody.create(originalResponse.body().contentType(),responseStringData)).build();
                        }
                    }else {
                        if (error.get("Message") != null){
                            // toString keeps the quotes of a string element, which is why %s below
                            // is not quoted: {"Message":"m"} yields
                            // {"statusCode":<TOKEN_OUT_OF_DATE>,"statusMessage":"m"}. Without a
                            // Message field the response stays as rebuilt above.
                            String msg = error.get("Message").toString();
                            responseStringData = String.format("{\"statusCode\":%d,\"statusMessage\":%s}",
                                    AppError.TOKEN_OUT_OF_DATE,msg);
                            originalResponse = originalResponse.newBuilder()
                                    .code(400)
                                    .body(ResponseBody.create(originalResponse.body().contentType(), responseStringData))
                                    .build();
                        }
                    }

                }else {
                    //根据false失败自定义返回的错误码
                    // 取得响应结果
                    String responseStringData = originalResponse.body().string();
                    // Read before the rebuild so that both new bodies keep the original content
                    // type.
                    MediaType mediaType = originalResponse.body().contentType();

                    JsonObject jsonObject = new Gson().fromJson(responseStringData, JsonObject.class);
                    // A non-zero statusCode becomes a 400 with the body left as is. A statusCode
                    // of 0, no statusCode or an empty body passes through as success.
                    if (jsonObject != null && jsonObject.get("statusCode") != null && jsonObject.get("statusCode").getAsInt()!=0){
                        originalResponse=originalResponse.newBuilder()
                                .code(400)
                                .body(ResponseBody.create(mediaType,responseStringData)).build();
                    }else {
                        originalResponse = originalResponse.newBuilder()
                                .body(ResponseBody.create(mediaType, responseStringData))
                                .build();
                    }
                    /**
                     * Okhttp中response.body().string()只能取一次，否者程序异常
                     * 所以这里需要重新new一个Response对象返回给后续使用
                     */
                }
                return originalResponse;
            }
        };

        Interceptor tokenInterceptor = new Interceptor(){
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request     originalRequest = chain.request();
                //已登录时添加Authorization
                User user = SPUtil.getUser();
                if (user != null) {
                    originalRequest = originalRequest.newBuilder()
                            .addHeader("Authorization",user.getToken_type() + " "+ user.getAccess_token())
                            .method(originalRequest.method(), originalRequest.body())
                            .build();
                }
                return chain.proceed(originalRequest);
            }
        };

        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // The cache lives in a subfolder of the app cache directory, and 1024 * 1024 * 100 bytes
        // is 100 MiB.
        File cacheFile = new File(MyApplication.getContext().getCacheDir(), "[缓存目录]");
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 100); //100Mb
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .addNetworkInterceptor(tokenInterceptor)
                .addInterceptor(responseInterceptor)
                .addInterceptor(loggingInterceptor)
                .cache(cache)
                .build();
        return okHttpClient;

    }

}

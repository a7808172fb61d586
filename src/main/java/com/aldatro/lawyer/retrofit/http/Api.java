/*
 * Builds and caches one Retrofit ApiService with Gson conversion and RxJava call adapters. The
 * service is rebuilt whenever the base URL, read from the lawyer.base_url system property, differs
 * from the one it was built with.
 */
package com.aldatro.lawyer.retrofit.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class Api {
    private static ApiService service;
    private static String serviceUrl;

    /**
     * The server, set by the system property lawyer.base_url.
     */
    public static String baseUrl() {
        return System.getProperty("lawyer.base_url", "http://127.0.0.1:8765/api/");
    }

    public static synchronized ApiService getDefault() {
        String url = baseUrl();
        // Comparing with serviceUrl lets a changed property take effect on the next call.
        // Retrofit's baseUrl rejects a URL that does not end in "/".
        if (service == null || !url.equals(serviceUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            service = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
            serviceUrl = url;
        }
        return service;
    }
}

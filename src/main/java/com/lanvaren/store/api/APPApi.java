package com.lanvaren.store.api;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The client of the app's server. Its address is the setting "store.api" (a system property),
 * by default the server stand-in on this machine.
 */
public class APPApi {

    private static String baseUrl;
    private static APPService service;

    public static synchronized APPService getHttpService() {
        String url = System.getProperty("store.api", "http://127.0.0.1:8090/");
        if (service == null || !url.equals(baseUrl)) {
            baseUrl = url;
            service = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(APPService.class);
        }
        return service;
    }
}

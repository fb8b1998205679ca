package com.example.utopiainventorymanagement.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.example.utopiainventorymanagement.R;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class CosmosProductClient {
    /**
     * The setting that holds the Cosmos server's address; strings.xml gives its default.
     */
    public static final String SERVER_URL_SETTING = "cosmos_server_url";
    private static final OkHttpClient httpClient = new OkHttpClient();
    private static Retrofit instance;

    public static void initializeBaseUrl(Context context) {
        instance = retrofitFor(context, "products/", instance);
    }

    public static Retrofit getInstance() {
        return instance;
    }

    /**
     * Gives current when it already serves the path under the server's address, else a new Retrofit
     * whose callbacks run on the main thread.
     */
    static Retrofit retrofitFor(Context context, String path, Retrofit current) {
        HttpUrl baseUrl = HttpUrl.get(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(SERVER_URL_SETTING, context.getString(R.string.cosmos_server_url)) + path);
        if (current != null && current.baseUrl().equals(baseUrl)) {
            return current;
        }
        Handler mainThread = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .callbackExecutor(mainThread::post)
                .addConverterFactory(JacksonConverterFactory.create())
                .build();
    }
}

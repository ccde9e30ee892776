/*
 * Builds a single Retrofit client on BuildConfig.BASE_URL with Gson conversion, creates it lazily
 * in getInstance, and hands out service proxies through createReq. Retrofit's callbacks go through
 * an executor that posts them to the main looper.
 */
package com.solnovel.packh5.api;

import android.os.Handler;
import android.os.Looper;

import com.solnovel.packh5.BuildConfig;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit on BuildConfig.BASE_URL. Callbacks run on the main thread, since they show toasts
 * and start screens.
 */
public class RetrofitManager {
    private static RetrofitManager instance;
    private final Retrofit retrofit;

    private RetrofitManager() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder()
                .baseUrl(BuildConfig.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Posting to the main Handler runs each enqueued call's onResponse or
                        // onFailure on the UI thread, while the network I/O stays on Retrofit's
                        // background threads.
                        mainHandler.post(command);
                    }
                })
                .build();
    }

    /**
     * It is synchronized so that two threads calling at once cannot build two clients.
     */
    public static synchronized RetrofitManager getInstance() {
        if (instance == null) {
            instance = new RetrofitManager();
        }
        return instance;
    }

    public <T> T createReq(Class<T> service) {
        return retrofit.create(service);
    }
}

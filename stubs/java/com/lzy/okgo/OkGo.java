/*
 * Stand-in for the OkGo 2 HTTP library (com.lzy.okgo), which no registry serves: only the members this app calls,
 * over okhttp3. Callbacks are delivered on the main thread.
 */
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.BaseRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkGo {

    private static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private static Handler handler;

    /**
     * OkGo 2 returns a GetRequest here; this stub returns the shared BaseRequest.
     */
    public static BaseRequest get(String url) {
        return new BaseRequest("GET", url);
    }

    public static BaseRequest post(String url) {
        return new BaseRequest("POST", url);
    }

    public static OkHttpClient getOkHttpClient() {
        return client;
    }

    /** Runs on the main thread. */
    public static void post(Runnable runnable) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(runnable);
    }
}

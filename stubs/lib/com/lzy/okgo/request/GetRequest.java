/*
 * Stand-in for OkGo's GetRequest (com.lzy.okgo.request): the GET runs through OkHttp and the
 * callback is called on the main thread, onSuccess for a 2xx answer, onError otherwise.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class GetRequest<T> {

    private static final OkHttpClient client = new OkHttpClient();

    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    /**
     * Only onSuccess or onError is ever called here, unlike OkGo, which also calls onStart before
     * the request and onFinish after it, on one shared default client.
     */
    public void execute(final Callback<T> callback) {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            deliver(mainThread, callback, new Response<T>(null, e), false);
            return;
        }
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(mainThread, callback, new Response<T>(null, e), false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    T body = callback.convertResponse(response);
                    deliver(mainThread, callback, new Response<>(body, null), response.isSuccessful());
                } catch (Exception e) {
                    deliver(mainThread, callback, new Response<T>(null, e), false);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(Handler mainThread, final Callback<T> callback, final Response<T> response, final boolean success) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}

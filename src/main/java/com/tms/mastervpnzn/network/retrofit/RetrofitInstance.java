/*
 * Builds Retrofit ApiEndPoint clients for the app's server and the redeem service. All of them
 * share one OkHttpClient and deliver callbacks on the main thread.
 */
package com.tms.mastervpnzn.network.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.tms.mastervpnzn.helper.Constant;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitInstance {

    /**
     * Shared so every client reuses its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Callbacks run on the main thread, as Android's default executor does.
     */
    private static final Executor mainThread = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    /**
     * The app's server at ipAddress, which may carry a port.
     */
    public static ApiEndPoint service(String ipAddress) {
        return create("http://" + ipAddress + "/");
    }

    public static ApiEndPoint serviceRedeemCode() {
        return create(Constant.REDEEM_URL);
    }

    private static ApiEndPoint create(String baseUrl) {
        // A new Retrofit is built on every call; only the client and the executor are shared.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .callbackExecutor(mainThread)
                .build()
                .create(ApiEndPoint.class);
    }
}

/*
 * Stand-in for OkGo's Callback (com.lzy.okgo.callback).
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * Only three methods are kept; OkGo's callback also has onStart, onFinish and progress calls.
 */
public interface Callback<T> {

    T convertResponse(okhttp3.Response response) throws Exception;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);
}
